/*
 * Stand-in for Baidu's speech recognition service, which can't be had here. It records nothing and
 * reaches no server: every session it is asked to start ends with ERROR_SERVER. Under Robolectric
 * the recognizer's results come through ShadowSpeechRecognizer instead.
 */
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_SERVER);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }

    @Override
    protected void onCancel(Callback listener) {
    }

    @Override
    protected void onStopListening(Callback listener) {
    }
}
