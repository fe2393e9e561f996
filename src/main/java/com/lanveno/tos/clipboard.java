/*
 * Copies text to and reads text from the system clipboard for Unity, doing both on the activity's
 * UI thread. Below API 11, copy does nothing and paste returns an empty string.
 */
package com.lanveno.tos;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class clipboard { 
	public static void copy(final String s) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The copy is posted and not awaited, so copy returns before the clipboard has
			// changed.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() {
				clipboardCopy(s);
			}});
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void clipboardCopy(final String s) {
		ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("simple text", s);
		clipboard.setPrimaryClip(clip);
	}

	public static String paste() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return clipboardPaste();
		}
		return "";
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static String clipboardPaste() {
	    FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
	            @Override
	            public String call() throws Exception {
	            	ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	        		ClipData clip = clipboard.getPrimaryClip();
	        		// Only the first item of the clip is read; an empty clipboard or an item
	        		// without text makes this throw, and paste then returns "".
	        		ClipData.Item item = clip.getItemAt(0);
	        		CharSequence text = item.getText();
	        		return text.toString();
	            }
	        });
	    try {
	    	// The clipboard is read on the UI thread; wait for the result here
	    	UnityPlayer.currentActivity.runOnUiThread(task);
	    	// Blocks the calling thread until the UI thread has run the task; an exception thrown
	    	// inside the task arrives here wrapped and turns into an empty string.
	    	return task.get();
	    } catch (Exception e) {
	    	return "";
	    }
	}
}
