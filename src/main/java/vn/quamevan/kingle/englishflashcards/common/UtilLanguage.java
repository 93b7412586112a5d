/*
 * Manages the app's language choice. It parses a resource array of "name,code" entries and shows a
 * single-choice dialog that saves the picked code and name through PrefUtils. When no code is
 * saved, it falls back to the device locale. getLanguageCode feeds the is* checks, the database
 * code and getLocale, and updateLanguage applies that locale to the process default and to the
 * context's resources. setLanguageCode is the startup step: on first run it adopts the device code
 * if it is defined, and on later runs it applies the saved locale.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import vn.quamevan.kingle.englishflashcards.R;

public class UtilLanguage {
    /**
     * Choose language
     *
     */
    public static void chooseLanguage(final Context context, final View.OnClickListener onClickListener, boolean cancelable) {
        AlertDialog.Builder alertDialogBuilder;
        // The builder constructor that takes a theme exists only from Honeycomb on, so older
        // devices get the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alertDialogBuilder = new AlertDialog.Builder(context);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        alertDialogBuilder.setTitle(R.string.choose_language);
        alertDialogBuilder.setCancelable(cancelable);

        // Each entry has the form "name,code", so "X, zh-TW" gives the label "X" and the code
        // "zh-TW". An entry with no comma gets the code "", which matches an empty saved code.
        String[] languageListStr = context.getResources().getStringArray(R.array.LanguageCodes);
        final String languages[] = new String[languageListStr.length];
        final String languageCodes[] = new String[languageListStr.length];
        // The index stays -1 when the saved code matches no entry, so the dialog opens with
        // nothing checked. If codes repeat, the last match wins.
        int index = -1;
        String savedLangCode = PrefUtils.getLanguageCode(context);
        for (int i = 0; i < languageListStr.length; i++) {
            String[] arr = languageListStr[i].split(",");
            languages[i] = arr[0].trim();
            if (arr.length == 1) {
                languageCodes[i] = "";
            } else {
                languageCodes[i] = arr[1].trim();
            }
            if (savedLangCode.equals(languageCodes[i])) {
                index = i;
            }
        }

        alertDialogBuilder.setSingleChoiceItems(languages, index,
                new DialogInterface.OnClickListener() {
                    @SuppressLint("DefaultLocale")
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both parallel arrays, so the stored label and code always
                        // come from the same entry.
                        PrefUtils.setLanguageCode(context, languageCodes[which]);
                        PrefUtils.setLanguage(context, languages[which]);
                        if (onClickListener != null) {
                            // Listeners get null instead of a view, so they must not use their
                            // argument.
                            onClickListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Get language code string for database use, without dashes.
     *
     */
    public static String getLangCodeForDb(Context context) {
        // For example, "zh-TW" becomes "zhTW", and codes without a dash come back unchanged.
        return getLanguageCode(context).replace("-", "");
    }

    /**
     * Get language string.
     *
     */

    public static String getLanguage(Context context) {
        return PrefUtils.getLanguage(context);
    }

    /**
     * Get saved language code, or the device one when none is saved.
     *
     */
    public static String getLanguageCode(Context context) {
        String lang = PrefUtils.getLanguageCode(context);
        // An empty saved code means none was chosen, so the device language is returned but not
        // saved.
        if(lang.equals("")) {
            lang = getLanguageCodeDevice();
        }
        return lang;
    }

    /**
     * Get language code of device.
     *
     */
    public static String getLanguageCodeDevice() {
        String lang = "";
        String country = "";
        try {
            lang = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            // Only Taiwan and China get a country suffix, so language "zh" with country "TW" gives
            // "zh-TW". For any other country the country part is dropped.
            if (country.equals("TW") || country.equals("CN")) {
                lang = lang + "-" + country;
            }
        } catch (Exception e) {
        }
        // Java reports Indonesian with the older code "in", so it is mapped to the current ISO
        // code "id".
        if (lang.equals("in")) {
            lang = "id";
        }
        Log.d("translate", "java.util.Locale.getDefault().getLanguage() = " + lang);
        return lang;
    }

    /**
     * Check locale chinese
     *
     */

    public static boolean isChinese(Context context) {
        String lang = getLanguageCode(context);
        if (lang == null)
            return false;
        return lang.equals("zh-CN") || lang.equals("zh-TW");
    }

    /**
     * Check locale English
     *
     */
    public static boolean isEnglish(Context context) {
        String lang = getLanguageCode(context);
        if (lang == null)
            return false;
        return lang.equals("en");
    }

    /**
     * Check whether the code is among the defined language codes.
     *
     */
    public static boolean isExistLanguageInDef(Context context, String langCode) {
        String[] languageListStr = context.getResources().getStringArray(R.array.LanguageCodes);
        String languageCodes[] = new String[languageListStr.length];
        boolean check = false;
        for (int i = 0; i < languageListStr.length; i++) {
            String[] arr = languageListStr[i].split(",");
            // Only the part after the comma is compared. The loop stops at the first match, and an
            // empty langCode matches any entry that has no code part.
            if (arr.length <= 1) {
                languageCodes[i] = "";
            } else {
                languageCodes[i] = arr[1].trim();
            }
            if (langCode.equals(languageCodes[i])) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Check locale Vietnamese
     *
     */

    public static boolean isVietnamese(Context context) {
        String lang = getLanguageCode(context);
        if (lang == null)
            return false;
        return lang.equals(Constants.LANGUAGE_CODE_VI);
    }

    public static void setLanguage(Context context) {
        // Display names come from LanguageCodes_original, but an entry qualifies only if its code
        // also passes isExistLanguageInDef against LanguageCodes.
        String[] languageListStr = context.getResources().getStringArray(R.array.LanguageCodes_original);
        final String languages[] = new String[languageListStr.length];
        final String languageCodes[] = new String[languageListStr.length];
        int index = -1;
        for (int i = 0; i < languageListStr.length; i++) {
            String[] arr = languageListStr[i].split(",");
            languages[i] = arr[0].trim();
            if (arr.length <= 1) {
                languageCodes[i] = "";
            } else {
                languageCodes[i] = arr[1].trim();
            }
            if (languageCodes[i].equals(PrefUtils.getLanguageCode(context)) && isExistLanguageInDef(context, languageCodes[i])) {
                index = i;
            }
        }
        // When no entry qualifies, the saved language name is left as it was.
        if (index != -1) {
            PrefUtils.setLanguage(context, languages[index]);
        }
    }

    /**
     * On first run, take the device language if it is defined; otherwise apply the saved one.
     *
     */
    public static void setLanguageCode(Context context) {
        // On first run, a device code is saved together with its name only if it is found in
        // LanguageCodes. This path does not update the resource locale.
        if (PrefUtils.isFirstRun(context)) {
            if (PrefUtils.getLanguageCode(context).equals("")) {
                String deviceLangCode = getLanguageCodeDevice();
                if (isExistLanguageInDef(context, deviceLangCode) && PrefUtils.getLanguageCode(context).equals("")) {
                    PrefUtils.setLanguageCode(context, deviceLangCode);
                    setLanguage(context);
                }
            }
        } else {
            // Later runs apply the saved code, or the device code when none is saved, to the
            // locale and the resources.
            updateLanguage(context);
        }
    }

    /**
     * Locale of the language code, e.g. "zh-TW" gives language "zh" and country "TW".
     */
    public static Locale getLocale(Context context) {
        // An empty code splits into one empty part, which gives a locale with an empty language.
        String[] code = getLanguageCode(context).split("-");
        return code.length > 1 ? new Locale(code[0], code[1]) : new Locale(code[0]);
    }

    public static void updateLanguage(Context context) {
        Locale locale = getLocale(context);
        // This changes the default for the whole process, so later Locale.getDefault calls,
        // including the one in getLanguageCodeDevice, report this locale.
        Locale.setDefault(locale);
        // The fresh Configuration carries only the locale and is applied with the current display
        // metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
