/*
 * scheduleClipboardCheck() posts one delayed check on the main thread, replacing any pending one,
 * so repeated calls lead to a single read. checkClipboard() reads only the first clip item and
 * skips blank text and the app's own command. It then starts CommandActivity with the text and
 * whether it parsed as a JSON object.
 */
package com.zenbelix.guess.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.Md5Util;
import com.zenbelix.guess.activity.CommandActivity;

import org.json.JSONObject;

/**
 * Looks at the clipboard shortly after the app comes to the front and offers CommandActivity for
 * it: a JSON object as a goods command (CommandActivity reads its type), any other text as a
 * search keyword. Text whose md5 is in "yp_tb_command" (the app's own shared command) is skipped.
 */
public class ClipboardCommands {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable check = ClipboardCommands::checkClipboard;

    public static void scheduleClipboardCheck() {
        // The clipboard can be read only once a window has focus, hence the delay.
        handler.removeCallbacks(check);
        handler.postDelayed(check, 1000);
    }

    private static void checkClipboard() {
        Context context = AdSdkInit.getAppContext();
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        String text = String.valueOf(clip.getItemAt(0).coerceToText(context));
        // Blankness only decides skipping; the untrimmed text is what gets hashed and passed on.
        if (text.trim().isEmpty() || Md5Util.md5(text).equals(AppConfig.getConfig("yp_tb_command", ""))) {
            return;
        }
        boolean isCommand = true;
        try {
            // Only a JSON object counts; an array, a number or text around the object throws and
            // makes it a keyword.
            new JSONObject(text);
        } catch (Exception notJson) {
            isCommand = false;
        }
        Intent intent = new Intent(context, CommandActivity.class);
        // Lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isCommand", isCommand);
        intent.putExtra("commandText", text);
        context.startActivity(intent);
    }
}
