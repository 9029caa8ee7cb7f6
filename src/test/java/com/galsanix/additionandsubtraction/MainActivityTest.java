/*
 * Drives MainActivity under Robolectric the way a user would. Each test gets a fresh activity,
 * then clicks buttons, picks menu items or feeds recognizer results, and checks the shown
 * fragment, the action bar title, the counters and the timer. The helpers below share that
 * activity. select calls the options handlers with a throwaway menu, idle flushes fragment
 * transactions and the main looper, answer works out the shown question, and type presses a digit
 * key. A click that changes fragments must be followed by idle before views are looked up.
 */
package com.galsanix.additionandsubtraction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galsanix.additionandsubtraction.fragments.ASASRFragment;
import com.galsanix.additionandsubtraction.fragments.HomeFragment;
import com.galsanix.additionandsubtraction.fragments.PracticeFragment;
import com.galsanix.additionandsubtraction.fragments.RankingFragment;
import com.galsanix.additionandsubtraction.fragments.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens as a user reaches them from the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, so the home fragment is in place before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsHomeUnderActionBar() {
        assertTrue(shownFragment() instanceof HomeFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.id_tenAddSub_btn));
    }

    @Test
    public void homeButtonOpensPracticeAndBackReturnsHome() {
        activity.findViewById(R.id.id_tenAddSub_btn).performClick();
        // The fragment change is committed later, so it must be flushed before the container is
        // checked.
        idle();
        assertTrue(shownFragment() instanceof PracticeFragment);
        assertEquals(activity.getString(R.string.ten_add_sub), activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.id_start_practice).performClick();
        // Kept before leaving, since findViewById can no longer reach it once the fragment is
        // replaced.
        TextView timer = (TextView) activity.findViewById(R.id.id_Timer_TextView);

        activity.onBackPressed();
        idle();
        assertTrue(shownFragment() instanceof HomeFragment);
        assertTimerStopped(timer);
    }

    @Test
    public void keyboardPracticeRunCountsAnswersAndFinishes() throws Exception {
        activity.findViewById(R.id.id_tenAddSub_btn).performClick();
        idle();
        View start = activity.findViewById(R.id.id_start_practice);
        start.performClick();
        waitASecond();
        // The pattern accepts only 01 to 09 in the middle field, so the clock must have moved
        // during the 1.1 s wait.
        assertTrue(text(R.id.id_Timer_TextView).matches("00:0[1-9]:\\d\\d"));
        assertEquals("0", text(R.id.id_correct_num));
        assertEquals("0", text(R.id.id_error_num));

        // A wrong one-digit answer: answer + 1, wrapped to 0 when it would need two keys. For
        // example, answer 4 types 5 and answer 9 types 0. Every answer must lie in 0 to 9 for type
        // to work.
        type(answer() + 1 > 9 ? 0 : answer() + 1);
        assertEquals("1", text(R.id.id_error_num));
        type(answer());
        assertEquals("1", text(R.id.id_correct_num));

        // A second press of the start button stops the run: the clock freezes and the question
        // clears.
        start.performClick();
        String stopped = text(R.id.id_Timer_TextView);
        waitASecond();
        assertEquals(stopped, text(R.id.id_Timer_TextView));
        assertEquals("", text(R.id.id_Questions));

        // A third press starts a new run with the counters back at 0.
        start.performClick();
        assertEquals("0", text(R.id.id_correct_num));
        // The test expects a run of 100 questions; after the finish toast, a further key press
        // leaves the last question in place.
        for (int i = 0; i < 100; i++) {
            type(answer());
        }
        assertEquals("finish", ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(R.id.id_correct_num));
        String last = text(R.id.id_Questions);
        type(answer());
        assertEquals(last, text(R.id.id_Questions));
    }

    @Test
    public void voicePracticeOpensFromMenuAndStopShowsResult() {
        // Goes through onOptionsItemSelected, so the fragment gets its title from the menu item.
        select(R.id.menu_voice_practice);
        assertTrue(shownFragment() instanceof ASASRFragment);
        assertEquals(activity.getString(R.string.voice_practice), activity.getSupportActionBar().getTitle());

        View start = activity.findViewById(R.id.id_start_practice);
        start.performClick();
        assertFalse(text(R.id.id_Questions).isEmpty());
        assertEquals("0", text(R.id.id_correct_num));
        type(answer());
        assertEquals("1", text(R.id.id_correct_num));

        start.performClick();
        idle();
        // Stopping a voice run shows the result dialog under the tag "dialog".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ResultFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Starts a new run after the dialog is closed.
        start.performClick();
        for (int i = 0; i < 100; i++) {
            type(answer());
        }
        // Lets the end-of-run dialog be posted before it is checked.
        idle();
        assertEquals("100", text(R.id.id_correct_num));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The run is started again, so the timer is ticking when the menu moves to the ranking
        // screen.
        start.performClick();
        TextView timer = (TextView) activity.findViewById(R.id.id_Timer_TextView);
        select(R.id.menu_ranking);
        assertTimerStopped(timer);
    }

    @Test
    public void spokenAnswersAreMatchedAndCounted() {
        select(R.id.menu_voice_practice);
        activity.findViewById(R.id.id_start_practice).performClick();
        View talk = activity.findViewById(R.id.btn);
        // The tips area is the container that holds the wave.
        View tips = (View) activity.findViewById(R.id.wave).getParent();

        // Pressing the talk button shows the tips and starts recognition with the language extra
        // checked below.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, tips.getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("cmn-Hans-CN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("language"));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, tips.getVisibility());

        // The first candidate is not a number; the second is the answer as one Chinese numeral,
        // picked by its index in the string (answer 3 picks 三). The answer is counted correct, so
        // any candidate can match.
        shadowOf(recognizer).triggerOnResults(results("你好", "零一二三四五六七八九".substring(answer(), answer() + 1)));
        assertEquals("1", text(R.id.id_correct_num));
        // The answer plus 10, written as digits, never equals a one-digit answer, so it counts as
        // an error.
        shadowOf(recognizer).triggerOnResults(results(Integer.toString(answer() + 10)));
        assertEquals("1", text(R.id.id_error_num));

        // An error and a partial result change no counter; the test expects both only in the log
        // under tag ASASRFragment.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(recognizer).triggerOnPartialResults(results("七"));
        String logs = ShadowLog.getLogsForTag("ASASRFragment").toString();
        assertTrue(logs.contains(":" + SpeechRecognizer.ERROR_NO_MATCH));
        assertTrue(logs.contains("[七]"));

        View wave = activity.findViewById(R.id.wave);
        int rawHeight = wave.getLayoutParams().height;
        // The test expects an RMS of 50 to set the wave to half its layout height, in integer
        // division: a raw 200 becomes 100.
        shadowOf(recognizer).triggerOnRmsChanged(50);
        assertEquals(rawHeight / 2, wave.getLayoutParams().height);
    }

    @Test
    public void resultDialogRisesToItsValuesAndCancelCloses() {
        // 5 answered, 3 correct, 2 errors, 65430 ms, shown directly without a practice run.
        ResultFragment.newInstance(5, 3, 2, 65430).show(activity.getSupportFragmentManager(), "dialog");
        idle();
        // Lets the rise animations run to their end; the test expects three seconds to be enough.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5", ((TextView) dialog.findViewById(R.id.id_Answered_num)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.id_Correct_Result)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.id_Error_Result)).getText().toString());
        // withTime and startTime turn 65430 ms into "65.43 s".
        assertEquals("65.43 s", ((TextView) dialog.findViewById(R.id.id_Time_Result)).getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rankingOpensFromMenu() {
        select(R.id.menu_ranking);
        Fragment ranking = shownFragment();
        assertTrue(ranking instanceof RankingFragment);
        // isShown is true only if the view and all its ancestors are visible and attached.
        assertTrue(ranking.getView().isShown());
    }

    /** A screen that is gone no longer ticks its timer. */
    private static void assertTimerStopped(TextView timer) {
        // A marker text that any later tick would overwrite within the 200 ms of looper time.
        timer.setText("gone");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("gone", timer.getText().toString());
    }

    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void select(int itemId) {
        // A PopupMenu supplies a real Menu, which the activity fills from R.menu.main before the
        // item is looked up in it.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    private void idle() {
        // Pending fragment transactions run first, so their views exist, then the looper runs the
        // work they posted.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** The timer reads the wall clock, so the test waits for real. */
    private static void waitASecond() throws InterruptedException {
        // 1100 ms leaves 100 ms of margin past one second.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answer to the question shown, such as 7 for "3 + 4 = ?". */
    private int answer() {
        // The question text is split on spaces as "a op b ...", so "8 - 3 = ?" gives 5.
        String[] parts = text(R.id.id_Questions).split(" ");
        int a = Integer.parseInt(parts[0]);
        int b = Integer.parseInt(parts[2]);
        return parts[1].equals("+") ? a + b : a - b;
    }

    /** Types a one-digit number on the number keyboard. */
    private void type(int digit) {
        // Indexed by digit; a value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        int[] keys = {R.id.numberkeyboard_0, R.id.numberkeyboard_1, R.id.numberkeyboard_2,
                R.id.numberkeyboard_3, R.id.numberkeyboard_4, R.id.numberkeyboard_5,
                R.id.numberkeyboard_6, R.id.numberkeyboard_7, R.id.numberkeyboard_8,
                R.id.numberkeyboard_9};
        activity.findViewById(keys[digit]).performClick();
    }

    private static Bundle results(String... candidates) {
        Bundle bundle = new Bundle();
        // RESULTS_RECOGNITION is the key under which the listener reads its list of candidates.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(candidates)));
        return bundle;
    }
}
