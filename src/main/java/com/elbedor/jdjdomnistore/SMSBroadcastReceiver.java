package com.elbedor.jdjdomnistore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.elbedor.pos.MainActivity;

import org.json.JSONObject;

/**
 * Hands the text of each incoming SMS to the page (onSmsReceived)
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                MainActivity.webview.loadUrl("javascript:onSmsReceived(" + JSONObject.quote(message.getMessageBody()) + ");");
            }
        }
    }
}
