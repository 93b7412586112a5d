/*
 * Re-registers the daily-study alarm and the unknown-word alarm through Utils when the device boot
 * broadcast is received, because alarms do not survive a reboot.
 */
package vn.quamevan.kingle.englishflashcards.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.quamevan.kingle.englishflashcards.common.Utils;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.setAlarmLearndaily(context, 1);
        Utils.setAlarmLearnUnknownWord(context);
    }
}
