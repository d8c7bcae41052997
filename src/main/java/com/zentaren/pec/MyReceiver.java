/*
 * Broadcast receiver that, on any broadcast, only shows a short toast announcing that it started;
 * the intent itself is never read.
 */
package com.zentaren.pec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver
{
    public MyReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Toast.makeText(context, "Started My Receiver", Toast.LENGTH_SHORT).show();
    }
}
