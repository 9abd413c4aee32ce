/*
 * Shows a single-choice dialog of speech languages, where each row is labelled with its native
 * language and country names, and saves the row the user confirms. The item listener and the OK
 * listener share two fields: a tap stores the language and country codes of the tapped row, and OK
 * later reads them. OK writes the pair to the private "Settings" preferences and asks the host
 * activity to rebuild its options menu. No row is preselected, so pressing OK before tapping a row
 * stores nothing and leaves earlier saved values in place.
 */
package app.language;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obmelix.obmelix2.R;

/**
 * DialogFragment subclass whose only override is onCreateDialog, so the framework's fragment
 * lifecycle decides when the dialog is built and shown.
 */
public class LanguagePickerDialog extends DialogFragment {

    /**
     * Rows follow the column order in the header comment; onCreateDialog reads only columns 0, 1,
     * 4 and 5, so every row needs at least six entries or label building throws
     * ArrayIndexOutOfBoundsException. The country code sits in its own column because the codes
     * have different shapes: "de-AT" ends in its region, but "cmn-Hans-CN" has a script part in
     * the middle, so splitting on "-" would not give a consistent second piece. Row order is
     * display order, and a row's index is the position the list reports when that row is tapped,
     * so reordering rows reorders the list without breaking the mapping.
     */
    public String[][] languages = {
            //code, country, language (English), country (English), language (UTF8), country (UTF8)
            {"af-ZA", "ZA", "Afrikaans", "South Africa", "Afrikaans", "Suid-Afrika"},
            {"sq-AL", "AL", "Albanian", "Albania", "Shqip", "Shqipëri"},
            {"az-AZ", "AZ", "Azerbaijani", "Azerbaijan", "Azərbaycanca (latin)", "Azərbaycan"},
            {"id-ID", "ID", "Indonesian", "Indonesia", "Bahasa indonesia", "Indonesia"},
            {"jv-ID", "ID", "Javanese", "Indonesia", "Bahasa jawa", "Indonesia"},
            {"ms-MY", "MY", "Malay", "Malaysia", "Bahasa melayu", "Malaysia"},
            {"su-ID", "ID", "Sundanese", "Indonesia", "Basa sunda", "Indonesia"},
            {"bs-BA", "BA", "Bosnian", "Bosnia and Herzegovina", "Bosanski", "Bosna i Hercegovina"},
            {"ca-ES", "ES", "Catalan", "Spain", "Català", "Espanya"},
            {"cs-CZ", "CZ", "Czech", "Czech Republic", "Čeština", "Česko"},
            {"da-DK", "DK", "Danish", "Denmark", "Dansk", "Danmark"},
            {"de-AT", "AT", "German", "Austria", "Deutsch", "Österreich"},
            {"de-DE", "DE", "German", "Germany", "Deutsch", "Deutschland"},
            {"de-CH", "CH", "German", "Switzerland", "Deutsch", "Schweiz"},
            {"et-EE", "EE", "Estonian", "Estonia", "Eesti", "Eesti"},
            {"en-AU", "AU", "English", "Australia", "English", "Australia"},
            {"en-CA", "CA", "English", "Canada", "English", "Canada"},
            {"en-GH", "GH", "English", "Ghana", "English", "Ghana"},
            {"en-HK", "HK", "English", "Hong Kong", "English", "Hong Kong SAR"},
            {"en-IN", "IN", "English", "India", "English", "India"},
            {"en-IE", "IE", "English", "Ireland", "English", "Ireland"},
            {"en-KE", "KE", "English", "Kenya", "English", "Kenya"},
            {"en-NZ", "NZ", "English", "New Zealand", "English", "New Zealand"},
            {"en-NG", "NG", "English", "Nigeria", "English", "Nigeria"},
            {"en-PK", "PK", "English", "Pakistan", "English", "Pakistan"},
            {"en-PH", "PH", "English", "Philippines", "English", "Philippines"},
            {"en-SG", "SG", "English", "Singapore", "English", "Singapore"},
            {"en-ZA", "ZA", "English", "South Africa", "English", "South Africa"},
            {"en-TZ", "TZ", "English", "Tanzania", "English", "Tanzania"},
            {"en-GB", "GB", "English", "United Kingdom", "English", "United Kingdom"},
            {"en-US", "US", "English", "United States", "English", "United States"},
            {"es-AR", "AR", "Spanish", "Argentina", "Español", "Argentina"},
            {"es-BO", "BO", "Spanish", "Bolivia", "Español", "Bolivia"},
            {"es-CL", "CL", "Spanish", "Chile", "Español", "Chile"},
            {"es-CO", "CO", "Spanish", "Colombia", "Español", "Colombia"},
            {"es-CR", "CR", "Spanish", "Costa Rica", "Español", "Costa Rica"},
            {"es-DO", "DO", "Spanish", "Dominican Republic", "Español", "República Dominicana"},
            {"es-EC", "EC", "Spanish", "Ecuador", "Español", "Ecuador"},
            {"es-SV", "SV", "Spanish", "El Salvador", "Español", "El Salvador"},
            {"es-GT", "GT", "Spanish", "Guatemala", "Español", "Guatemala"},
            {"es-HN", "HN", "Spanish", "Honduras", "Español", "Honduras"},
            {"es-MX", "MX", "Spanish", "Mexico", "Español", "México"},
            {"es-NI", "NI", "Spanish", "Nicaragua", "Español", "Nicaragua"},
            {"es-PA", "PA", "Spanish", "Panama", "Español", "Panamá"},
            {"es-PY", "PY", "Spanish", "Paraguay", "Español", "Paraguay"},
            {"es-PE", "PE", "Spanish", "Peru", "Español", "Perú"},
            {"es-PR", "PR", "Spanish", "Puerto Rico", "Español", "Puerto Rico"},
            {"es-ES", "ES", "Spanish", "Spain", "Español", "España"},
            {"es-US", "US", "Spanish", "United States", "Español", "Estados Unidos"},
            {"es-UY", "UY", "Spanish", "Uruguay", "Español", "Uruguay"},
            {"es-VE", "VE", "Spanish", "Venezuela", "Español", "Venezuela"},
            {"eu-ES", "ES", "Basque", "Spain", "Euskara", "Espainia"},
            {"fil-PH", "PH", "Filipino", "Philippines", "Filipino", "Pilipinas"},
            {"fr-BE", "BE", "French", "Belgium", "Français", "Belgique"},
            {"fr-CA", "CA", "French", "Canada", "Français", "Canada"},
            {"fr-FR", "FR", "French", "France", "Français", "France"},
            {"fr-CH", "CH", "French", "Switzerland", "Français", "Suisse"},
            {"gl-ES", "ES", "Galician", "Spain", "Galego", "España"},
            {"hr-HR", "HR", "Croatian", "Croatia", "Hrvatski", "Hrvatska"},
            {"zu-ZA", "ZA", "Zulu", "South Africa", "Isizulu", "iNingizimu Afrika"},
            {"is-IS", "IS", "Icelandic", "Iceland", "Íslenska", "Ísland"},
            {"it-IT", "IT", "Italian", "Italy", "Italiano", "Italia"},
            {"it-CH", "CH", "Italian", "Switzerland", "Italiano", "Svizzera"},
            {"sw-KE", "KE", "Swahili", "Kenya", "Kiswahili", "Kenya"},
            {"sw-TZ", "TZ", "Swahili", "Tanzania", "Kiswahili", "Tanzania"},
            {"lv-LV", "LV", "Latvian", "Latvia", "Latviešu", "Latvija"},
            {"lt-LT", "LT", "Lithuanian", "Lithuania", "Lietuvių", "Lietuva"},
            {"hu-HU", "HU", "Hungarian", "Hungary", "Magyar", "Magyarország"},
            {"nl-BE", "BE", "Dutch", "Belgium", "Nederlands", "België"},
            {"nl-NL", "NL", "Dutch", "Netherlands", "Nederlands", "Nederland"},
            {"no-NO", "NO", "Norwegian", "Norway", "Norsk", "Norge"},
            {"uz-UZ", "UZ", "Uzbek", "Uzbekistan", "O'zbek", "O\u02bbzbekiston"},
            {"pl-PL", "PL", "Polish", "Poland", "Polski", "Polska"},
            {"pt-BR", "BR", "Portuguese", "Brazil", "Português", "Brasil"},
            {"pt-PT", "PT", "Portuguese", "Portugal", "Português", "Portugal"},
            {"ro-RO", "RO", "Romanian", "Romania", "Română", "România"},
            {"sk-SK", "SK", "Slovak", "Slovakia", "Slovenčina", "Slovensko"},
            {"sl-SI", "SI", "Slovenian", "Slovenia", "Slovenščina", "Slovenija"},
            {"sr-RS", "RS", "Serbian", "Serbia", "Srpski", "Srbija"},
            {"fi-FI", "FI", "Finnish", "Finland", "Suomi", "Suomi"},
            {"sv-SE", "SE", "Swedish", "Sweden", "Svenska", "Sverige"},
            {"vi-VN", "VN", "Vietnamese", "Vietnam", "Tiếng việt", "Việt Nam"},
            {"tr-TR", "TR", "Turkish", "Turkey", "Türkçe", "Türkiye"},
            {"el-GR", "GR", "Greek", "Greece", "Ελληνικά", "Ελλάδα"},
            {"bg-BG", "BG", "Bulgarian", "Bulgaria", "Български", "България"},
            {"kk-KZ", "KZ", "Kazakh", "Kazakhstan", "Қазақ тілі", "Қазақстан"},
            {"mk-MK", "MK", "Macedonian", "North Macedonia", "Македонски", "Република Македонија"},
            {"mn-MN", "MN", "Mongolian", "Mongolia", "Монгол", "Монгол"},
            {"ru-RU", "RU", "Russian", "Russia", "Русский", "Россия"},
            {"uk-UA", "UA", "Ukrainian", "Ukraine", "Українська", "Україна"},
            {"hy-AM", "AM", "Armenian", "Armenia", "Հայերեն", "Հայաստան"},
            {"ka-GE", "GE", "Georgian", "Georgia", "ქართული", "საქართველო"},
            {"iw-IL", "IL", "Hebrew", "Israel", "\u200e\u05e2\u05d1\u05e8\u05d9\u05ea\u200e", "\u05d9\u05e9\u05e8\u05d0\u05dc"},
            {"ur-IN", "IN", "Urdu", "India", "\u200e\u0627\u0631\u062f\u0648\u200e", "\u0628\u06be\u0627\u0631\u062a"},
            {"ur-PK", "PK", "Urdu", "Pakistan", "\u200e\u0627\u0631\u062f\u0648\u200e", "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646"},
            {"ar-DZ", "DZ", "Arabic", "Algeria", "العربية", "الجزائر"},
            {"ar-BH", "BH", "Arabic", "Bahrain", "العربية", "البحرين"},
            {"ar-EG", "EG", "Arabic", "Egypt", "العربية", "مصر"},
            {"ar-IQ", "IQ", "Arabic", "Iraq", "العربية", "العراق"},
            {"ar-IL", "IL", "Arabic", "Israel", "العربية", "إسرائيل"},
            {"ar-JO", "JO", "Arabic", "Jordan", "العربية", "الأردن"},
            {"ar-KW", "KW", "Arabic", "Kuwait", "العربية", "الكويت"},
            {"ar-LB", "LB", "Arabic", "Lebanon", "العربية", "لبنان"},
            {"ar-MA", "MA", "Arabic", "Morocco", "العربية", "المملكة المغربية"},
            {"ar-OM", "OM", "Arabic", "Oman", "العربية", "عمان"},
            {"ar-QA", "QA", "Arabic", "Qatar", "العربية", "قطر"},
            {"ar-SA", "SA", "Arabic", "Saudi Arabia", "العربية", "المملكة العربية السعودية"},
            {"ar-PS", "PS", "Arabic", "State of Palestine", "العربية", "السلطة الفلسطينية"},
            {"ar-TN", "TN", "Arabic", "Tunisia", "العربية", "تونس"},
            {"ar-AE", "AE", "Arabic", "United Arab Emirates", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629\u200f"},
            {"ar-YE", "YE", "Arabic", "Yemen", "العربية", "اليمن"},
            {"fa-IR", "IR", "Persian", "Iran", "\u200e\u0641\u0627\u0631\u0633\u06cc\u200e", "\u0627\u06cc\u0631\u0627\u0646"},
            {"ne-NP", "NP", "Nepali", "Nepal", "नेपाली", "नेपाल"},
            {"mr-IN", "IN", "Marathi", "India", "मराठी", "भारत"},
            {"hi-IN", "IN", "Hindi", "India", "हिन्दी", "भारत"},
            {"bn-BD", "BD", "Bengali", "Bangladesh", "বাংলা", "বাংলাদেশ"},
            {"bn-IN", "IN", "Bengali", "India", "বাংলা", "ভারত"},
            {"pa-Guru-IN", "IN", "Punjabi", "Gurmukhi India", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "\u0a2d\u0a3e\u0a30\u0a24"},
            {"gu-IN", "IN", "Gujarati", "India", "ગુજરાતી", "ભારત"},
            {"ta-IN", "IN", "Tamil", "India", "தமிழ்", "இந்தியா"},
            {"ta-MY", "MY", "Tamil", "Malaysia", "தமிழ்", "மலேசியா"},
            {"ta-SG", "SG", "Tamil", "Singapore", "தமிழ்", "சிங்கப்பூர்"},
            {"ta-LK", "LK", "Tamil", "Sri Lanka", "தமிழ்", "இலங்கை"},
            {"te-IN", "IN", "Telugu", "India", "తెలుగు", "భారత దేశం"},
            {"kn-IN", "IN", "Kannada", "India", "ಕನ್ನಡ", "ಭಾರತ"},
            {"ml-IN", "IN", "Malayalam", "India", "മലയാളം", "ഇന്ത്യ"},
            {"si-LK", "LK", "Sinhala", "Sri Lanka", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf\u0dc0"},
            {"th-TH", "TH", "Thai", "Thailand", "ไทย", "ไทย"},
            {"my-MM", "MM", "Burmese", "Myanmar", "မြန်မာဘာသာ", "မြန်မာ"},
            {"lo-LA", "LA", "Lao", "Laos", "ລາວ", "ລາວ"},
            {"km-KH", "KH", "Khmer", "Cambodia", "ភាសាខ្មែរ", "កម្ពុជា"},
            {"am-ET", "ET", "Amharic", "Ethiopia", "አማርኛ", "\u12a2\u1275\u12ee\u1335\u12eb"},
            {"ko-KR", "KR", "Korean", "South Korea", "한국어", "대한민국"},
            {"cmn-Hans-CN", "CN", "Chinese, Simplified", "China", "中文 (普通话 - 简体)", "中国"},
            {"cmn-Hant-TW", "TW", "Chinese, Traditional", "Taiwan", "中文 (普通话 - 繁体)", "台灣"},
            {"yue-Hant-HK", "HK", "Chinese", "Traditional Hong Kong", "中文 (粤语 - 繁体)", "香港"},
            {"ja-JP", "JP", "Japanese", "Japan", "日本語", "日本"},
    };

    /**
     * Null until a row is tapped, and the OK listener treats null as "nothing chosen". It is a
     * plain instance field that is not written to the Bundle here, so it only lives as long as
     * this fragment instance.
     */
    public String selectedLanguageCode;
    /**
     * Always assigned right after selectedLanguageCode from the same row, so it is non-null
     * exactly when that field is.
     */
    public String selectedCountryCode;
    /**
     * Sized from languages when the instance is created, so its length equals the row count and
     * index i of a label matches row i of the table.
     */
    public String[] languageLabels = new String[languages.length];

    /**
     * Fills the labels first and then builds the AlertDialog around them, because
     * setSingleChoiceItems needs the finished array. If the method is called again, the loop
     * overwrites the same slots with the same strings, so repeated calls leave the labels
     * unchanged.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Visits every row once in table order, which keeps each label at the same index as its
        // row.
        for (int i = 0; i < languages.length; i++) {
            // Joins the native language name and native country name with a comma and a space; for
            // example, the row "de-AT" gives "Deutsch, Österreich". Rows that share a language
            // differ only in their country part, as in "Deutsch, Deutschland" and "Deutsch,
            // Schweiz".
            languageLabels[i] = languages[i][4] + ", " + languages[i][5];
        }


        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Passing -1 as the checked item leaves every radio button unchecked at first, so the
        // selected fields stay null until the user taps a row. With AlertDialog single-choice
        // lists, a tap marks the row without closing the dialog, so the user can change the pick
        // any number of times, and only the last tap counts when OK is pressed.
        builder.setTitle(R.string.Select_language)
                .setSingleChoiceItems(languageLabels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in languageLabels, and it indexes languages
                        // directly because both arrays share one order.
                        // Both codes are taken from the same row so the stored pair always
                        // matches. For example, "cmn-Hans-CN" is paired with "CN".
                        selectedLanguageCode = languages[which][0];
                        selectedCountryCode = languages[which][1];
                    }
                })
                // Set the action buttons
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    // Runs when OK is pressed, after any number of taps in the list.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Skips saving when no row was tapped, so the dialog just closes and
                        // whatever was stored before stays as it was.
                        if (selectedLanguageCode != null) {
                            // Uses the "Settings" file in MODE_PRIVATE, and both keys go through
                            // one editor, so the language and country are applied together and
                            // never get out of step.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                            // Stores the full code from column 0, such as "cmn-Hant-TW" or
                            // "en-GB", exactly as written in the table.
                            editor.putString("Speech_language_code", selectedLanguageCode);
                            // Stores the two-letter country from column 1; for "pa-Guru-IN" this
                            // is "IN".
                            editor.putString("Speech_language_country", selectedCountryCode);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so any code that reads the same preferences right
                            // after sees the new pair without waiting for the write to finish.
                            editor.apply();
                            // Marks the activity's options menu as out of date, so its menu
                            // callbacks run again and can read the newly stored values.
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
