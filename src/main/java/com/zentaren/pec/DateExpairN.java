/*
 * Broadcast receiver that reacts to any broadcast only by starting NoticeService, without reading
 * the intent's contents.
 */
package com.zentaren.pec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateExpairN extends BroadcastReceiver
{

    public DateExpairN()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context, NoticeService.class));
    }
}
