/*
 * Runs the settings screen for the app language, the reminder sound, the reminder interval and a
 * switch for word reminders, with every value kept in PrefUtils. updateUI copies the stored values
 * into the labels and the switch. Turning reminders on or off starts or stops SmallWindowService
 * through setRemind, and starting it needs overlay permission; without that permission the system
 * permission screen is opened. onResume checks again: it starts the service when the permission is
 * granted, and otherwise switches the reminder setting off.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.suke.widget.SwitchButton;

import java.lang.reflect.Method;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.PrefUtils;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.lockscreen.SmallWindowService;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SettingFragment";
    /**
     * Both arrays are loaded in updateUI and indexed by the dialogs, so updateUI has to run before
     * either dialog opens. onCreateView ensures this.
     */
    String[] arrSoundRemind;
    String[] arrIntervalRemind;
    LinearLayout lnChooseLanguage;
    TextView tvLanguage;
    TextView tvSoundRemind;
    TextView tvIntervalReminder;
    SwitchButton switch_button;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        lnChooseLanguage = rootView.findViewById(R.id.ln_choose_language);
        tvLanguage = rootView.findViewById(R.id.tv_language);
        tvSoundRemind = rootView.findViewById(R.id.tv_sound_remind);
        tvIntervalReminder = rootView.findViewById(R.id.tv_interval_remind);
        switch_button = rootView.findViewById(R.id.switch_button);
        // Set before the listener is attached, so this initial state can't reach the change
        // handler.
        switch_button.setChecked(PrefUtils.isRemindWord(getContext()));

        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each branch saves the preference before calling setRemind, because setRemind
                // reads the saved value to decide between stopping and starting.
                if (switch_button.isChecked()) {
                    Log.d(SettingFragment.class.getName(), "on");
                    PrefUtils.setRemindWord(getContext(), true);
                    Toast.makeText(getContext(), getString(R.string.on_reminder), Toast.LENGTH_LONG).show();
                    setRemind();
                } else {
                    Log.d(SettingFragment.class.getName(), "off");
                    PrefUtils.setRemindWord(getContext(), false);
                    Toast.makeText(getContext(), getString(R.string.off_reminder), Toast.LENGTH_LONG).show();
                    setRemind();
                }
            }
        });

        lnChooseLanguage.setOnClickListener(this);
        rootView.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
        rootView.findViewById(R.id.ln_interval_remind).setOnClickListener(this);

        updateUI();
        Utils.fadeInView(rootView, 400);

        ViewGroup viewGroupAdMod = rootView.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), viewGroupAdMod);
        return rootView;
    }

    private void updateUI() {
        tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));

        arrSoundRemind = getResources().getStringArray(R.array.sound_remind);
        // The sound preference is a zero-based index into the sound labels.
        tvSoundRemind.setText(arrSoundRemind[PrefUtils.getSoundRemind(getActivity())]);

        arrIntervalRemind = getResources().getStringArray(R.array.interval_remind);
        // The interval preference is one-based, so a stored value of 3 shows arrIntervalRemind[2].
        tvIntervalReminder.setText(arrIntervalRemind[PrefUtils.getIntervalHaftHourReminder(getActivity()) - 1]);

        switch_button.setChecked(PrefUtils.isRemindWord(getActivity()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ln_sound_remind: {
                chooseSoundRemind();
                break;
            }

            case R.id.ln_interval_remind: {
                chooseIntervalRemind();
                break;
            }

            case R.id.ln_choose_language: {
                // After a language is chosen, it is applied, the labels are refreshed, and the
                // activity is recreated so that every view reloads its strings.
                UtilLanguage.chooseLanguage(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilLanguage.updateLanguage(getActivity());
                        updateUI();
                        getActivity().recreate();
                    }
                }, true);
                break;
            }
        }
    }

    private void chooseIntervalRemind() {
        AlertDialog.Builder builder;
        // Below Honeycomb the builder is created without a theme; otherwise it uses the light
        // device theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        builder.setTitle(R.string.reminder_interval);

        // Preselects the stored interval minus one and saves the pick plus one; choosing the third
        // item (which = 2) stores 3. The reminder alarm is rescheduled right after saving.
        builder.setSingleChoiceItems(arrIntervalRemind, PrefUtils.getIntervalHaftHourReminder(getActivity()) - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefUtils.setIntervalHaftHourReminder(getActivity(), which + 1);
                Utils.setAlarmLearnUnknownWord(getActivity());
                tvIntervalReminder.setText(arrIntervalRemind[which]);
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    private void chooseSoundRemind() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        builder.setTitle(R.string.sound_remind);

        // The sound choice is stored unchanged as the array index, unlike the interval.
        builder.setSingleChoiceItems(arrSoundRemind, PrefUtils.getSoundRemind(getActivity()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefUtils.setSoundRemind(getActivity(), which);
                tvSoundRemind.setText(arrSoundRemind[which]);
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    private void setRemind() {
        // Reminders off: stop the service. Reminders on with overlay permission: start it.
        // Reminders on without permission: open the permission screen and leave the preference
        // set.
        if (!PrefUtils.isRemindWord(getContext())) {
            Intent intentStop = new Intent(getContext(), SmallWindowService.class);
            intentStop.putExtra("close", false);
            getActivity().stopService(intentStop);
        } else if (canDrawOverlayViews(getContext())) {
            Intent intentStart = new Intent(getContext(), SmallWindowService.class);
            intentStart.putExtra("close", false);
            getContext().startService(intentStart);
        } else {
            requestOverlayDrawPermission(getContext());
        }
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlayViews(Context context) {
        // Below Lollipop this returns true without checking. Otherwise Settings.canDrawOverlays is
        // tried, and a NoSuchMethodError falls back to the reflection check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return canDrawOverlaysUsingReflection(context);
        }
    }

    /**
     * Looks up AppOpsManager.checkOp(int, int, String) by reflection and treats only MODE_ALLOWED
     * as granted. Any exception during the lookup or the call leaves the result false.
     */
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        boolean allowed = false;
        try {
            AppOpsManager manager = (AppOpsManager) (context.getSystemService(Context.APP_OPS_SERVICE));
            Class clazz = AppOpsManager.class;
            Class[] argument = {int.class, int.class, String.class};
            Method method = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                method = clazz.getMethod("checkOp", argument);
            }
            // 24 is the app-op code for drawing system alert windows
            Object[] parameter = {24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()};
            int mode = (Integer) method.invoke(manager, parameter);
            allowed = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignored) {
        }
        return allowed;
    }

    @SuppressLint("InlinedApi")
    public void requestOverlayDrawPermission(Context context) {
        try {
            // Opens the system overlay-permission screen for this package. If launching it throws,
            // the service is started directly instead, and a failure there is ignored too.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                    context.getPackageName()));
            context.startActivity(intent);
            SystemClock.sleep(100);
        } catch (Exception e) {
            try {
                Intent intentStart = new Intent(context, SmallWindowService.class);
                intentStart.putExtra("close", false);
                context.getApplicationContext().startService(intentStart);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PrefUtils.isRemindWord(getActivity())) {
            Log.d(TAG, "isRemindWord");
            try {
                if (canDrawOverlayViews(getContext())) {
                    Intent intentStart = new Intent(getActivity(), SmallWindowService.class);
                    intentStart.putExtra("close", false);
                    getContext().getApplicationContext().startService(intentStart);
                } else {
                    Log.d(TAG, "canDrawOverlay false");
                    PrefUtils.setRemindWord(getContext(), false);
                    updateUI();
                }
            } catch (Exception ex) {
                Log.d(TAG, "Exception onResume MainActivity");
                PrefUtils.setRemindWord(getContext(), false);
                updateUI();
            }
        }
    }
}
