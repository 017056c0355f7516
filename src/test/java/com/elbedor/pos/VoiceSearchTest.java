/*
 * Tests voice input from both ends. A page asks jdInterface to start the speech recogniser and
 * later gets the top result in onVoiceSearchResult. MainActivity's text-to-speech engine gets a
 * progress listener and is shut down when the screen is destroyed. Recogniser results are handed
 * back with receiveResult, as Robolectric does not deliver activity results itself.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.imageUpload.myActivityResults;
import com.justdialpayui.MyJavaScriptInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

public class VoiceSearchTest extends AppTestBase {

    @Test
    public void thePageStartsTheRecogniserAndGetsTheBestTextBack() {
        MainActivity main = launch(null);
        MyJavaScriptInterface page = (MyJavaScriptInterface) mainWeb().getJavascriptInterface("jdInterface");
        // stopRecognize returns false and starts no activity.
        assertFalse(page.voiceSearch("stopRecognize"));
        assertNull(nextScreen());

        assertTrue(page.voiceSearch("startRecognize"));
        ShadowActivity.IntentForResult started;
        // Skips other activities started for a result until the recogniser's intent turns up; if
        // none does, started is null and reading its intent throws.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(started.intent.getAction()));
        assertEquals(myActivityResults.VOICE_REQUEST_CODE, started.requestCode);
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(Locale.getDefault().toString(), started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The recogniser asks for one free-form result in the default locale.
        assertEquals(1, started.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));

        // Loaded beforehand so a cancelled result can be seen to load nothing new.
        MainActivity.webview.loadUrl("https://shop.elbedor.com/search");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("https://shop.elbedor.com/search", mainWeb().getLastLoadedUrl());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("red \"shoes\"", "bread shoes")));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, heard);
        assertEquals("javascript:onVoiceSearchResult(\"red \\\"shoes\\\"\");", mainWeb().getLastLoadedUrl());
    }

    @Test
    public void theSpeechEngineGetsItsListenerAndIsShutDownWithTheScreen() {
        // Built directly rather than through launch, so the test keeps the controller to destroy
        // the screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // ShadowTextToSpeech returns the last engine created, which is the one the activity made
        // during setup.
        assertNotNull(shadowOf(engine).getUtteranceProgressListener());
        screen.destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
