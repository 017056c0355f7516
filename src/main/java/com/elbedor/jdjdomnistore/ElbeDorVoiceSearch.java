package com.elbedor.jdjdomnistore;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.imageUpload.myActivityResults;

import java.util.Locale;

import org.json.JSONArray;

public class ElbeDorVoiceSearch {
    private static final String LOG_TAG = ElbeDorVoiceSearch.class.getSimpleName();
    private Activity act;

    /**
     * Returns true only for "startRecognize". The recognizer result comes back to act's
     * onActivityResult under VOICE_REQUEST_CODE.
     */
    public boolean execute(String action, Activity act) {
        this.act=act;
        Boolean flag = true;
        JSONArray args=new JSONArray();
        if ("startRecognize".equals(action)) {
            startSpeechRecognitionActivity(args);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Positions 0 to 2 of args give result count, prompt and language. Absent entries keep 1, no
     * prompt, and the default locale, such as "en_US".
     */
    private void startSpeechRecognitionActivity(JSONArray args) {
        int maxMatches = 1;
        String promptString = "";
        String language = "";

        language = Locale.getDefault().toString();

        try {
            if (args.length() > 0) {
                maxMatches = Integer.parseInt(args.getString(0));
            } else {
                maxMatches = 1;
            }
            if (args.length() > 1) {
                promptString = args.getString(1);
            } else {
                promptString = "";
            }
            if (args.length() > 2) {
                language = args.getString(2);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("startSpeechRecognitionActivity exception: %s", e.toString()));
        }

        // Create an intent that can start the Speech Recognizer activity
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // One second of silence is taken as the end of speech.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

        // Specify how many results to receive.
        if (maxMatches > 0) {
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxMatches);
        }

        // If a prompt was specified, pass it to the recognizer.
        if (!promptString.equals("")) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, promptString);
        }

        // Start the Speech Recognizer activity
        act.startActivityForResult(intent, myActivityResults.VOICE_REQUEST_CODE);
    }
}
