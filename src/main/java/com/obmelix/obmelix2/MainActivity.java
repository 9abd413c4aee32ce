/*
 * Runs a dictation text editor. Taps on the speak button start and stop Android speech
 * recognition. Each recognized phrase has its spoken dictionary words replaced, gets capitalized
 * after sentence ends and is spliced in at the editor's selection, after the prior text and cursor
 * are pushed onto an undo stack. Text is kept as .txt files in a folder under the app's files dir,
 * with new, open, save, rename and delete in the navigation drawer. The "Settings" preferences
 * hold the last file, the dictionary, the language and the editor text across a pause: onPause
 * stores and clears the editor and releases the recognizer, and onResume restores the text. A
 * silence timer restarts listening after four quiet seconds, and a default uncaught-exception
 * handler tries one last save before a crash goes on.
 */
package com.obmelix.obmelix2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.b.b.b.a.e_2;
import d.b.b.b.a.f_2;
import d.b.b.b.a.h_2;
import d.b.b.b.e.a.b3;
import d.b.b.b.e.a.bt2;
import d.b.b.b.e.a.im;
import d.b.b.b.e.a.m1;
import d.b.b.b.e.a.n1;
import d.b.b.b.e.a.o1;
import d.b.b.b.e.a.p1;
import d.b.b.b.e.a.uc;
import d.b.b.b.e.a.yc;

import app.language.CacheClearingWebViewClient;
import app.language.CancelClickListener;
import app.language.DeleteFileClickListener;
import app.language.DictionaryAdapter;
import app.language.DismissClickListener;
import app.language.LanguagePickerDialog;
import app.language.MicPermissionToastListener;
import app.language.ReloadAndResetListener;
import app.language.ReloadClickListener;
import app.language.ResetAndReloadListener;
import app.language.ResetClickListener;
import app.language.SettingsActivity;
import speech.app.dialogs.MicAllowListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as both the drawer's item listener and the recognition listener for its own
 * SpeechRecognizer, so every recognition callback below works directly on the editor and the
 * fields declared here.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RecognitionListener {

    /**
     * Created in onCreate only when recognition is available, so it stays null otherwise; the stop
     * tap, restartListening and onPause test it before use.
     */
    public SpeechRecognizer speechRecognizer = null;
    public String logTag = "VoiceRecognitionActivity";
    /**
     * Editor text as last saved or loaded. onNavigationItemSelected compares the editor against it
     * to decide whether new or open must first ask to save; createNewFile sets it to empty.
     */
    public String savedText = "";
    /**
     * True from a start tap until the next stop tap or onPause; onResults sets it again after each
     * final result, because listening restarts there.
     */
    public boolean isListening = false;
    /**
     * Set when a file is written by saveFile or loaded; rename writes the file under its new name
     * only while this is true, and createNewFile clears it.
     */
    public boolean fileSaved = false;
    /**
     * Bare name with its .txt extension and no folder; the read, save, rename and delete paths
     * join it to saveDirPath.
     */
    public String fileName;
    public String lastFileName;
    public TextView fileNameView;
    public EditText renameField, textEditor;
    /**
     * The "ObmeLix" folder inside the app's private files dir, set in onCreate;
     * checkStoragePermission asks for no permission for paths under that dir.
     */
    public String saveDirPath;
    public File saveDir;
    public String speechLanguage;
    /**
     * Parallel arrays: storedWords[i] is a spoken phrase and storedKeys[i] is its replacement.
     * Both are split from "<sep>"-joined strings in "Settings", and replaceSpokenKeywords indexes
     * storedKeys by the storedWords index, so the two must keep the same length.
     */
    public String[] storedWords;
    public String[] storedKeys;

    /**
     * Static mirrors of the settings screen, reread in onCreate and onResume; autoSaveEnabled
     * makes onPause write the current file.
     */
    public static boolean autoSaveEnabled;
    /**
     * When true, onCreate starts on a fresh timestamped file; when false, it reopens the file
     * whose name is stored under "LastFile".
     */
    public static boolean showStartupNote = true;
    /**
     * Read from a string preference, so a value that is not a whole number makes Integer.parseInt
     * throw in onCreate or onResume.
     */
    public static int fontSize = 18;
    /**
     * Set only by onPause and never cleared, so onResume restores stored text after a pause but
     * leaves the text that onCreate loaded alone on the first resume.
     */
    public Boolean wasPaused = false;
    public String pausedText = "";
    /**
     * Selection start taken in onPause; onResume caps it at the restored text's length.
     */
    public int pausedCursor = 0;
    /**
     * Undo stack kept as two parallel lists, each push adding the text and the selection start
     * before an insert. resetUndoHistory seeds one base entry and action_undo never pops below it,
     * so the lists keep at least one entry.
     */
    public ArrayList<String> undoTexts = new ArrayList<>();
    public ArrayList<Integer> undoCursors = new ArrayList<>();

    public AudioManager audioManager;
    /**
     * Volumes read once in onCreate. A start tap mutes the music and notification streams, and
     * both the stop tap and onPause set them back to these values.
     */
    public int savedMusicVolume, savedSystemVolume;

    /**
     * Asked for with request code 1 by checkStoragePermission, only when the save folder is
     * outside the files dir.
     */
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Asked for with request code 1 when a start tap finds the microphone permission missing; the
     * storage request uses the same code.
     */
    public static final String[] audioPermissions = {"android.permission.RECORD_AUDIO"};

    /**
     * Built once in onCreate for free-form speech with partial results and at most one result;
     * each start tap rewrites its language extra from speechLanguage.
     */
    public Intent speechIntent;
    /**
     * Set from SpeechRecognizer.isRecognitionAvailable in onCreate; when false no recognizer or
     * button listener is set up, and onPause skips all speech cleanup.
     */
    public boolean speechAvailable;
    public TextView wordCounterView;
    /**
     * Stable words plus the unstable tail from the newest partial result, trimmed; the stop tap
     * inserts it while an insert is pending.
     */
    public String partialText;

    /**
     * Only the newest partial-result toast is kept, so it can be cancelled before the next one
     * appears or when the stop tap inserts the text.
     */
    public Toast currentToast;

    // Whether a default speech engine is set before calling the recognition service
    public boolean defaultSpeechSet = true;

    /**
     * Created in onCreate, added to adContainer and given the size that adSize() computes.
     */
    public h_2 adView;
    public FrameLayout adContainer;

    // The default handler found in onCreate; on Android its last link ends the process
    public Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Set as the default handler for every thread. On a crash it prints the trace, tries saveFile
     * on the UI thread so the editor text reaches disk, then hands the crash on to previousHandler.
     * A crashed worker waits for the save up to 2 s.
     */
    public Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            // Wrapped in a FutureTask so this thread can wait for the save, which runs on the UI
            // thread because saveFile reads and shows views.
            FutureTask<Void> save = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                    saveFile();
                }
            }, null);
            // runOnUiThread runs the task at once when the crash is on the UI thread and posts it
            // otherwise; either way, get below returns or times out.
            runOnUiThread(save);
            try {
                // A timeout or any failure of the save is ignored, so the crash still reaches
                // previousHandler.
                save.get(2, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        }
    };

    /**
     * Rejects a whole inserted chunk by returning an empty replacement when any of its chars is
     * not a letter, digit, underscore, hyphen or space; returning null keeps the input. Example:
     * pasting "a/b" inserts nothing, while "a_b" goes in as typed.
     */
    public InputFilter fileNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {

                if (!Character.isLetterOrDigit(source.charAt(index)) && !Character.toString(source.charAt(index)).equals("_") && !Character.toString(source.charAt(index)).equals("-") && !Character.toString(source.charAt(index)).equals(" ")) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Set by a first back press and cleared by a runnable 2 s later; a second press inside that
     * window exits.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes, without arming the double-tap exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (backPressedOnce) {
                // Second press within the 2 s window: leave through
                // MicPermissionToastListener.exitApp.
                MicPermissionToastListener.exitApp();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this, R.string.DoubleTapToExit, Toast.LENGTH_SHORT).show();

            // new Handler() binds to the calling thread's looper, here the UI thread, so the flag
            // is reset on the same thread that reads it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The old default handler is kept before it is replaced, so exceptionHandler can pass each
        // crash on to it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        setContentView(R.layout.activity_main);

        // The returned analytics instance is not kept.
        FirebaseAnalytics.getInstance(this);

        // AdMob
        // Initialize the Mobile Ads SDK.
        d.b.b.b.a.v.c_2 initListener = new d.b.b.b.a.v.c_2() {
            @Override
            public void a(d.b.b.b.a.v.b_2 initializationStatus) {
            }
        };
        p1 adsManager = p1.a();
        synchronized (adsManager.b) {
            if (adsManager.d_5) {
                adsManager.a_4.add(initListener);
            } else if (adsManager.e) {
                adsManager.c();
            } else {
                adsManager.d_5 = true;
                adsManager.a_4.add(initListener);
                try {
                    if (uc.b == null) {
                        uc.b = new uc();
                    }
                    uc.b.a(this, null);
                    adsManager.d(this);
                    adsManager.c.m2(new o1(adsManager));
                    adsManager.c.f1(new yc());
                    adsManager.c.b();
                    adsManager.c.f2(null, new d.b.b.b.c.b_2<>(null));
                    b3.a(this);
                    if (!bt2.j.f.a(b3.Y2) && !adsManager.b().endsWith("0")) {
                        d.b.b.b.a.u.a.m3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsManager.g = new n1(adsManager);
                        im.b.post(new m1(adsManager, initListener));
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the setup calls is logged and onCreate continues
                    // without it.
                    d.b.b.b.a.u.a.K3("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // Ad View
        adContainer = findViewById(R.id.adContainer);
        adView = new h_2(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);

        // Request ads.
        e_2.a adRequestBuilder = new e_2.a();
        e_2 adRequest = new e_2(adRequestBuilder);
        // The banner size comes from the current window width, worked out in adSize().
        f_2 adSize = adSize();
        adView.setAdSize(adSize);
        adView.a(adRequest);

        // Files live in the private files dir, which is why checkStoragePermission lets saves and
        // opens through without a permission request.
        saveDirPath = getFilesDir().getAbsolutePath() + File.separator + "ObmeLix";
        saveDir = new File(saveDirPath);

        // Apply the default values of the settings screen once
        PreferenceManager.setDefaultValues(this, R.xml.layout_settings, false);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        autoSaveEnabled = sharedPref.getBoolean("key_pref_autosave", false);
        showStartupNote = sharedPref.getBoolean("key_pref_startupnote", true);

        // The font size is kept as a string preference, so it is parsed here and again in
        // onResume.
        fontSize = Integer.parseInt(sharedPref.getString("key_pref_fontsize", "18"));

        // A preferences file separate from the default one; it holds LastFile, the dictionary, the
        // speech language and the editor text stored in onPause.
        final SharedPreferences settingXML = getSharedPreferences("Settings", MODE_PRIVATE);

        // Keep the screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fileNameView = findViewById(R.id.file_name);
        // fileName is still null on a fresh instance, so the label shows nothing until a branch
        // below sets it.
        fileNameView.setText(fileName);

        textEditor = findViewById(R.id.txt);
        textEditor.setTextIsSelectable(true);
        textEditor.setTextSize(fontSize);

        wordCounterView = findViewById(R.id.word_counter);
        // Every edit, typed or inserted, recounts the words of the whole text.
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount();
            }
        });

        if (showStartupNote) {
            createNewFile();
        } else {
            // "noLastFile" is the fallback name when none was stored; reading it fails, the
            // IOException is ignored and the editor opens empty under that name.
            lastFileName = settingXML.getString("LastFile", "noLastFile");
            fileName = lastFileName;
            fileNameView.setText(lastFileName);
            File file = new File(saveDirPath + "/" + lastFileName);
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line ends, so each line gets '\n' back. CRLF files written
                    // by saveFile come back with plain '\n', and a final newline is added even
                    // when the file had none.
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            }
            catch (IOException ignored) {
            }
            textEditor.setText(text.toString());
            textEditor.setSelection(textEditor.getText().length());
            // The loaded text counts as saved, so new and open will not prompt until it changes.
            savedText = textEditor.getText().toString();
            fileSaved = true;
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volumes are read before any muting, so the values restored later are the user's own.
        savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // Seeds the undo stack with the text as loaded or cleared above.
        resetUndoHistory();

        speechLanguage = settingXML.getString("Speech_language_code", "en-US");
        // The defaults give four pairs; for example the spoken phrase "Comma" maps to ",".
        storedWords = settingXML.getString("Stored_Words", "Full stop<sep>Comma<sep>Exclamation point<sep>Question mark").split("<sep>");
        storedKeys = settingXML.getString("Stored_Keys", ".<sep>,<sep>!<sep>?").split("<sep>");

        // Check the device for speech settings
        String voiceServiceComp = Settings.Secure.getString(getApplicationContext().getContentResolver(), "voice_recognition_service");
        Log.i(logTag, "Service compronent >> " + voiceServiceComp);
        // With no service set, the speak button gets the toast-only listener further below.
        if (voiceServiceComp == null) {
            textEditor.setHint(getString(R.string.SelectDefaultSpeechMore));
            Toast.makeText(getApplicationContext(), R.string.SelectDefaultSpeech, Toast.LENGTH_LONG).show();
            defaultSpeechSet = false;
        } else {
            defaultSpeechSet = true;
        }

        // Check if the device supports speech recognition
        if (SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
            Log.i(logTag, "isRecognitionAvailable >> TRUE");
            speechAvailable = true;
        } else {
            textEditor.setHint(R.string.SpeechNotAvailableMore);
            Toast.makeText(getApplicationContext(), R.string.SpeechNotAvailable, Toast.LENGTH_LONG).show();
            speechAvailable = false;
        }

        // When recognition is unavailable everything below is skipped, and the speak button gets
        // no click listener at all.
        if (speechAvailable) {

            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(MainActivity.this);

            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
            speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

            final FloatingActionButton speakFAB = findViewById(R.id.speak);
            // The listener is picked once here; setting a default speech service later changes
            // nothing until the activity is created again.
            speakFAB.setOnClickListener(defaultSpeechSet ?
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isListening) {
                                // A missing network only warns; listening still starts.
                                if (!isNetworkAvailable()) {
                                    Toast.makeText(getApplicationContext(), R.string.noInternet, Toast.LENGTH_LONG).show();
                                }

                                // The dictionary is reread from "Settings" on each start tap, so
                                // the arrays match what is stored.
                                SharedPreferences settingXML = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                storedWords = settingXML.getString("Stored_Words", "Full stop<sep>Comma<sep>Exclamation point<sep>Question mark").split("<sep>");
                                storedKeys = settingXML.getString("Stored_Keys", ".<sep>,<sep>!<sep>?").split("<sep>");

                                isListening = true;

                                // A permission not granted leads to either the rationale dialog or a
                                // direct permission request with request code 1.
                                if (ContextCompat.checkSelfPermission(MainActivity.this,
                                        "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                                    if (shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                                        alertBuilder.setTitle(R.string.permMicTitle);
                                        alertBuilder.setMessage(R.string.permMicMessage);
                                        alertBuilder.setNegativeButton(R.string.NO, new MicPermissionToastListener(MainActivity.this));
                                        alertBuilder.setPositiveButton(R.string.YES, new MicAllowListener(MainActivity.this));
                                        alertBuilder.show();
                                    } else {
                                        // Just request the permission
                                        ActivityCompat.requestPermissions(MainActivity.this, audioPermissions, 1);
                                    }
                                }

                                // Listening starts straight after the permission check, without
                                // waiting for the user's answer or the permission result.
                                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
                                speechRecognizer.setRecognitionListener(MainActivity.this);
                                speechRecognizer.startListening(speechIntent);
                                // Light grey marks listening. onRmsChanged turns the button orange
                                // once audio levels arrive, and stop, a server error and onPause
                                // set it back to the darker grey.
                                speakFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#afafaf")));
                                try {
                                    // Flag 0 shows no volume UI; any exception from muting is
                                    // swallowed so listening goes on.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                                } catch (Exception ignored) {
                                }
                            } else {
                                // Stop tap: the recognizer is stopped and destroyed, and the
                                // silence timer is cancelled so it cannot start listening again.
                                isListening = false;
                                if (speechRecognizer != null) {
                                    speechRecognizer.stopListening();
                                    speechRecognizer.destroy();
                                }
                                silenceTimer.cancel();

                                // Inserts partial text that no final result has used yet;
                                // onResults clears pendingInsert after its own insert, so the same
                                // words are not added twice.
                                if (pendingInsert) {
                                    if (partialText != "") {
                                        if (currentToast != null) {
                                            currentToast.cancel();
                                        }
                                        try {
                                            // The state before the insert goes onto the undo
                                            // stack.
                                            undoCursors.add(textEditor.getSelectionStart());
                                            undoTexts.add(textEditor.getText().toString());

                                            // partialText carries the stable words and the
                                            // unstable tail from onPartialResults, without the
                                            // toast's placeholder dots.
                                            lastRecognized = replaceSpokenKeywords(partialText);

                                            // cap decides whether a leading space is added. A
                                            // result that starts with . , ; ! or ? is joined to
                                            // the previous text without one; for example a spoken
                                            // "Question mark" becomes "?" and attaches directly.
                                            Boolean cap = true;
                                            char firstChar = lastRecognized.charAt(0);
                                            if (firstChar == '.' || firstChar == ',' || firstChar == ';' || firstChar == '!' || firstChar == '?') {
                                                cap = false;
                                            }

                                            // i walks back from the char before the cursor over
                                            // whitespace. If whitespace reaches index 0, or
                                            // nothing precedes the cursor, the text counts as
                                            // starting fresh and the first letter is capitalized.
                                            int i = textEditor.getSelectionStart() - 1;
                                            String textBeforeCursor = textEditor.getText().toString();
                                            StringBuilder textAfterCursor = new StringBuilder(lastRecognized);
                                            boolean capitalizeWord;
                                            int firstIndex;

                                            if (textBeforeCursor.length() > - 1) {
                                                while (i > - 1 && Character.isWhitespace(textBeforeCursor.charAt(i))) {
                                                    if (i == 0) {
                                                        textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                                                        break;
                                                    }
                                                    i--;
                                                }
                                                if (i == - 1) {
                                                    textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                                                }
                                                // After ., ! or ? the first char is capitalized, and
                                                // the loop below starts at 1 so that char is not
                                                // tested again. Example: text "Hi." and result
                                                // "there" give "There".
                                                if (i > - 1 && (textBeforeCursor.charAt(i) == '.' || textBeforeCursor.charAt(i) == '!' || textBeforeCursor.charAt(i) == '?')) {
                                                    textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                                                    firstIndex = 1;
                                                } else {
                                                    firstIndex = 0;
                                                }
                                                capitalizeWord = false;
                                            }
                                            else {
                                                capitalizeWord = true;
                                                firstIndex = 0;
                                            }

                                            // Capitalize the first word after each sentence end
                                            for (int j = firstIndex; j < textAfterCursor.length(); j++) {
                                                if (textAfterCursor.charAt(j) == '.' || textAfterCursor.charAt(j) == '!' || textAfterCursor.charAt(j) == '?') {
                                                    capitalizeWord = true;
                                                    continue;
                                                }
                                                if (capitalizeWord && !Character.isWhitespace(textAfterCursor.charAt(j))) {
                                                    capitalizeWord = false;
                                                    char char_of_word = textAfterCursor.charAt(j);
                                                    char_of_word = Character.toUpperCase(char_of_word);
                                                    textAfterCursor.setCharAt(j, char_of_word);
                                                }
                                            }

                                            // The two selection ends can come in either order or
                                            // be -1, so they are clamped to 0 and ordered; any
                                            // selected range is replaced by the dictated text.
                                            int start = Math.max(textEditor.getSelectionStart(), 0);
                                            int end = Math.max(textEditor.getSelectionEnd(), 0);
                                            if (cap) {
                                                // replace copies a sub-range of its source, so with
                                                // the leading space the end is one more. Example:
                                                // "Hello" goes in as " Hello", chars 0 to 6.
                                                textEditor.getText().replace(Math.min(start, end), Math.max(start, end),
                                                        " " + textAfterCursor, 0, textAfterCursor.length() + 1);
                                            }
                                            else {
                                                textEditor.getText().replace(Math.min(start, end), Math.max(start, end),
                                                        "" + textAfterCursor, 0, textAfterCursor.length());
                                            }
                                            updateWordCount();
                                        }
                                        catch (Exception ignored) {}
                                        // pendingInsert is cleared whether or not the insert went
                                        // through.
                                        pendingInsert = false;
                                    }
                                }

                                try {
                                    // The volumes saved in onCreate are put back once listening
                                    // stops.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedSystemVolume, 0);
                                } catch (Exception ignored) {
                                }
                                speakFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
                            }
                        }
                    }
                    :
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getApplicationContext(), R.string.SelectDefaultSpeech, Toast.LENGTH_LONG).show();
                        }
                    }
            );

        }
    }
    /**
     * Computes a banner size in dp. The width is the full window width, and the height follows one
     * of five width bands, then is clamped to at most 90 or 15% of the screen height and to at
     * least 50. When the screen metrics cannot be read it uses f_2.q instead.
     */
    private f_2 adSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density give dp. Example: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Use a full width anchored adaptive banner.
        Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
        DisplayMetrics displayMetrics;
        int screenHeight;
        if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        } else {
            screenHeight = -1;
        }
        f_2 adSize;
        if (screenHeight == -1) {
            adSize = f_2.q;
        } else {
            // Example: a screen 640 dp tall gives 15% = 96, which is capped at 90.
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
            int adHeight;
            // Example for a width of 392 dp: it falls to the last band, 392 / 320 * 50 = 61.25,
            // rounded to 61, which lies within 50..90, so the size is 392 x 61.
            if (adWidth > 655) {
                adHeight = Math.round((adWidth / 728.0F) * 90.0F);
            } else if (adWidth > 632) {
                adHeight = 81;
            } else if (adWidth > 526) {
                adHeight = Math.round((adWidth / 468.0F) * 60.0F);
            } else if (adWidth > 432) {
                adHeight = 68;
            } else {
                adHeight = Math.round((adWidth / 320.0F) * 50.0F);
            }
            // Floor of 50 wins on short screens. Example: screen height 300 dp gives maxHeight 45,
            // so a band height of 61 becomes min 45, then max 50.
            int height = Math.max(Math.min(adHeight, maxHeight), 50);
            adSize = new f_2(adWidth, height);
        }
        adSize.d_5 = true;
        return adSize;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The language option opens LanguagePickerDialog with tag "dialog_lang". Send shares the whole
        // editor text as plain text through a chooser.
        if (id == R.id.action_lang_change) {
            DialogFragment languageDialog = new LanguagePickerDialog();
            languageDialog.show(getSupportFragmentManager(), "dialog_lang");
        } else if (id == R.id.action_send) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textEditor.getText().toString());
            startActivity(Intent.createChooser(sendIntent, getString(R.string.Send_using)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // New and open ask first when the editor differs from the last saved or loaded text.
        boolean unsaved = !textEditor.getText().toString().equals(savedText);
        // Unsaved changes route new and open through askToSaveFirst; with no changes they go
        // straight to createNewFile or showFileChooser.
        if (id == R.id.nav_new) {
            if (unsaved) {
                askToSaveFirst(new ResetAndReloadListener(this), new ResetClickListener(this), new CancelClickListener(this));
            } else {
                createNewFile();
            }
        } else if (id == R.id.nav_open) {
            if (unsaved) {
                askToSaveFirst(new ReloadAndResetListener(this), new ReloadClickListener(this), new DismissClickListener(this));
            } else {
                showFileChooser();
            }
        } else if (id == R.id.nav_save) {
            saveFile();
        } else if (id == R.id.nav_delete) {
            // Deletion is confirmed with the current fileName shown in the message; the yes button
            // goes to DeleteFileClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Delete_file);
            builder.setMessage(getString(R.string.Delete_the_file, fileName));
            builder.setPositiveButton(R.string.YES, new DeleteFileClickListener(this));
            builder.setNegativeButton(R.string.NO, new CancelClickListener(this));
            builder.show();
        } else if (id == R.id.nav_dictionary) {
            showDictionary();
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_help) {
            // The help page is a bundled asset shown in a WebView inside a dialog, with
            // CacheClearingWebViewClient as its client.
            WebView helpView = new WebView(this);
            helpView.setWebViewClient(new CacheClearingWebViewClient(this));
            helpView.loadUrl("file:///android_asset/help.html");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(helpView);
            builder.setPositiveButton(R.string.OK, new DismissClickListener(this));
            builder.show();
        } else if (id == R.id.nav_rate) {
            // The market: scheme is tried first; when no app handles it, startActivity throws
            // ActivityNotFoundException and the https store page opens instead.
            try {
                startActivity(buildStoreIntent("market://details"));
            } catch (ActivityNotFoundException e) {
                startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
            }
        }
        // The drawer closes after any item, and true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Shows a yes, no and cancel dialog whose buttons run the caller's listeners; the method
     * itself keeps no state.
     */
    public void askToSaveFirst(DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no,
                               DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Save_changes_first);
        builder.setPositiveButton(R.string.YES, yes);
        builder.setNegativeButton(R.string.NO, no);
        builder.setNeutralButton(R.string.CANCEL, cancel);
        builder.show();
    }

    /**
     * Lists the keyword pairs; tapping a pair removes it, and the two fields add one. Each change
     * reopens the list.
     */
    public void showDictionary() {
        final EditText wordField = new EditText(this);
        wordField.setHint(R.string.Spoken_word);
        final EditText keyField = new EditText(this);
        keyField.setHint(R.string.Replacement);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(wordField);
        fields.addView(keyField);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Dictionary);
        builder.setAdapter(new DictionaryAdapter(this, storedWords, storedKeys), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copies into ArrayLists because Arrays.asList lists are fixed-size and cannot
                // remove. The tapped position which is used as the index into both arrays.
                ArrayList<String> words = new ArrayList<>(Arrays.asList(storedWords));
                ArrayList<String> keys = new ArrayList<>(Arrays.asList(storedKeys));
                words.remove(which);
                keys.remove(which);
                storeDictionary(TextUtils.join("<sep>", words), TextUtils.join("<sep>", keys));
                // The dialog is rebuilt from the updated arrays rather than changed in place.
                showDictionary();
            }
        });
        builder.setView(fields);
        builder.setPositiveButton(R.string.Add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String word = wordField.getText().toString();
                String key = keyField.getText().toString();
                // An empty word or replacement adds nothing, but the list still reopens.
                if (!word.isEmpty() && !key.isEmpty()) {
                    // New pairs are appended with "<sep>", so a word or key that itself contains
                    // "<sep>" reads back as two entries.
                    storeDictionary(TextUtils.join("<sep>", storedWords) + "<sep>" + word,
                            TextUtils.join("<sep>", storedKeys) + "<sep>" + key);
                }
                showDictionary();
            }
        });
        builder.setNegativeButton(R.string.CANCEL, new CancelClickListener(this));
        builder.show();
    }

    // Keeps the pairs where the speak button reads them, and in use at once.
    public void storeDictionary(String words, String keys) {
        // apply returns before the disk write; the arrays are then resplit from the same strings,
        // so the change takes effect at once.
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("Stored_Words", words);
        editor.putString("Stored_Keys", keys);
        editor.apply();
        storedWords = words.split("<sep>");
        storedKeys = keys.split("<sep>");
    }

    @Override
    public void onResume() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        autoSaveEnabled = sharedPref.getBoolean("key_pref_autosave", false);
        showStartupNote = sharedPref.getBoolean("key_pref_startupnote", true);

        fontSize = Integer.parseInt(sharedPref.getString("key_pref_fontsize", "18"));

        final SharedPreferences settingXML = getSharedPreferences("Settings", MODE_PRIVATE);
        // Read on every resume but used only after a pause.
        pausedText = settingXML.getString("key_pref_editorTxt", "");

        // A font size changed on the settings screen takes effect here.
        textEditor.setTextSize(fontSize);
        // Editor text and cursor come back only after a pause. On first start the editor keeps
        // what onCreate loaded. The cursor from onPause is capped at the restored text length,
        // since another window of the app may have stored a shorter text since.
        if (wasPaused) {
            textEditor.setText(pausedText);
            textEditor.setSelection(Math.min(pausedCursor, pausedText.length()));
        }
        Log.i(logTag, "OnResume");
        super.onResume();
    }

    /**
     * Returns true when the save folder is in the app's own files dir, which needs no permission,
     * or when write permission is already granted. Otherwise it shows the rationale dialog or
     * requests permission with code 1 and returns false, so callers do nothing this time.
     */
    public final boolean checkStoragePermission() {
        // Write permission is checked only for a folder outside the app's files dir; saveDir as
        // set in onCreate is inside it.
        if (!saveDir.getAbsolutePath().startsWith(getFilesDir().getAbsolutePath()) && ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.permStorageTitle);
                alertBuilder.setMessage(R.string.permStorageMessage);
                alertBuilder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(MainActivity.this, R.string.permStorageToast, Toast.LENGTH_LONG).show();
                    }
                });
                alertBuilder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Yes opens this app's system details page, where storage access can be
                        // granted by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                alertBuilder.show();

            } else {
                // Just request the permission

                ActivityCompat.requestPermissions(this, storagePermissions, 1);
            }
            return false;
        } else {
            return true;
        }
    }

    public void showFileChooser() {
        // Nothing is shown this time when the permission is not granted yet.
        if (checkStoragePermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Load files from the ObmeLix directory
            if (!saveDir.isDirectory()) {
                // mkdirs creates the folder on first use, so list() has a directory to read.
                saveDir.mkdirs();
            }

            // list() returns bare names in no set order and includes every entry, not only .txt
            // files.
            final String[] files = saveDir.list();

            // If there are no files
            if (files.length == 0) {
                builder.setTitle(R.string.There_is_no_files);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setTitle(R.string.Select_a_file);
                builder.setItems(files, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen file becomes current before it is read, so a failed read
                        // leaves an empty editor under that name, still marked as saved.
                        fileName = files[which];
                        fileNameView.setText(fileName);
                        File file = new File(saveDirPath + "/" + files[which]);
                        StringBuilder text = new StringBuilder();

                        // Read a file
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(file));
                            String line;
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                                text.append('\n');
                            }
                            br.close();
                        }
                        catch (IOException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Error reading file!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        textEditor.setText(text.toString());
                        textEditor.setSelection(textEditor.getText().length());
                        savedText = textEditor.getText().toString();
                        fileSaved = true;
                        resetUndoHistory();
                    }
                });
                builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
            // Create and show dialog
            builder.show();
            // Counts the text in the editor now; the dialog has not been answered yet, and a file
            // chosen later is counted by the TextWatcher.
            updateWordCount();
        }
    }

    public void createNewFile() {
        // For creating a text new file
        // Speech_<year><month><day>_<hour><minute><second>.txt
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date dateObj = new Date();
        fileName = "Speech_" + dateFormat.format(dateObj) + ".txt";
        fileNameView.setText(fileName);
        // Clearing the editor also fires the TextWatcher, so the counter drops to 0.
        textEditor.setText("");
        savedText = "";
        // With fileSaved false, a rename will not write the new file yet.
        fileSaved = false;
        resetUndoHistory();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as offline
     * here.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Drops every undo step and pushes the current text, with the cursor at its end, as the base
     * entry that action_undo keeps.
     */
    public void resetUndoHistory() {
        undoTexts.clear();
        undoTexts.add(textEditor.getText().toString());
        undoCursors.clear();
        undoCursors.add(textEditor.getText().length());
    }

    /**
     * Appends ?id=<package name> to the given store URL. NO_HISTORY keeps the store screen off the
     * back stack, and the document and multiple-task flags open it in a task of its own.
     */
    public final Intent buildStoreIntent(String storeUrl) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", storeUrl, getPackageName())))
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    public void saveFile() {
        if (checkStoragePermission()) {
            // savedText is set before the write, so a skipped blank save or a failed write still
            // counts as saved for the new and open prompt.
            savedText = textEditor.getText().toString();
            if (!saveDir.isDirectory()) {
                // mkdir makes only the last folder, relying on the files dir above it already
                // existing.
                saveDir.mkdir();
            }

            BufferedWriter fileWriter;
            // getName() strips any folder part of fileName, so the file is written inside
            // saveDirPath.
            File file = new File(fileName);

            try {
                String data = textEditor.getText().toString();
                // Blank or whitespace-only text is not written, and the file already on disk stays
                // as it was.
                if (!data.trim().equals("")) {
                    // false opens the file to overwrite, not to append.
                    FileWriter fw = new FileWriter(saveDirPath + "/" + file.getName(), false);
                    fileWriter = new BufferedWriter(fw);
                    // Line ends are written as CRLF; the readLine loops that load files turn them
                    // back into \n.
                    fileWriter.write(data.replaceAll("\n", "\r\n"));
                    fileWriter.close();
                    fileSaved = true;
                    Toast.makeText(getApplicationContext(), file.getName() + " " + getString(R.string.saved), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.The_file_is_empty, Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "error saving", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * SHOW_FORCED toggles, showing the soft keyboard when hidden and hiding it when shown. rename
     * toggles once on opening, then again on cancel, on an empty name or after a rename, but not
     * when the name is taken.
     */
    public void toggleKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Words are runs of non-whitespace after trimming. Example: "  one two\nthree " gives 3. Blank
     * text is handled apart, because splitting an empty string gives one element.
     */
    public void updateWordCount() {
        String text = textEditor.getText().toString().trim();
        if (text.isEmpty()) {
            wordCounterView.setText("0");
        } else {
            String[] words = text.split("\\s+");
            int wordCount = words.length;
            wordCounterView.setText(String.valueOf(wordCount));
        }
    }

    /**
     * Restores the newest pushed text, which is the text before the last insert, and pops it, but
     * only while more than the base entry is left. The cursor comes from the matching undoCursors
     * entry, taken while that text was current, so it fits its length.
     */
    public void action_undo(View view) {
        if(undoTexts.size()>1) {
            textEditor.setText(undoTexts.get(undoTexts.size() - 1));
            undoTexts.remove(undoTexts.size() - 1);
            textEditor.setSelection(undoCursors.get(undoCursors.size() - 1));
            undoCursors.remove(undoCursors.size() - 1);
        }
    }

    /**
     * Copies the whole editor text as plain text, not only the selection.
     */
    public void copy_to_clipboard(View view) {
        String textToCopy = textEditor.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", textToCopy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), R.string.copiedToClipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same toggle as toggleKeyboard, so a second tap hides the keyboard again.
     */
    public void show_keyboard(View view) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void rename(View view) {
        toggleKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Rename_the_file);

        renameField = new EditText(this);
        // Input is limited to 50 chars of letters, digits, _, - and space.
        renameField.setFilters(new InputFilter[]{fileNameFilter, new InputFilter.LengthFilter(50)});
        renameField.setGravity(Gravity.CENTER);
        // The field starts with the name minus its last extension. Example: Speech_1.txt shows
        // Speech_1; a name with no dot is shown whole.
        int dotIndex = fileName.lastIndexOf('.');
        renameField.setText(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
        renameField.setSelection(renameField.getText().length());

        builder.setView(renameField);
        builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toggleKeyboard();
                dialogInterface.dismiss(); //CANCEL
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // .txt is always appended, so the extension cannot be changed here.
                String new_name = renameField.getText().toString()+".txt";
                File file = new File(saveDirPath+"/"+new_name);
                // matches("") holds only for an empty field.
                if (renameField.getText().toString().matches("")) {
                    toggleKeyboard();
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.File_name_cannot_be_empty, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                } else {
                    // An existing file with the new name blocks the rename, including the current
                    // name when that file is on disk.
                    if (!file.exists()) {
                        File del_file = new File(saveDirPath + "/" + fileName);
                        // The old file is deleted before the name changes. The text reaches disk
                        // under the new name only when fileSaved is set; otherwise it lives only
                        // in the editor until the next save.
                        del_file.delete();
                        fileName = renameField.getText().toString()+".txt";
                        fileNameView.setText(fileName);
                        toggleKeyboard();
                        if (fileSaved) {
                            saveFile();
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.File_with_this_name_already_exists, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 80);
                        toast.show();
                    }
                }
            }
        });
        builder.show();
    }

    // *****************************************************************************
    // For Speech Recognition Service
    @Override
    public void onReadyForSpeech(Bundle params) {
        // Arms the 4 s silence timer; if no speech begins before it runs out, onFinish restarts
        // listening.
        silenceTimer.start();
        Log.i(logTag, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.i(logTag, "onBeginningOfSpeech");
        // Speech has begun, so the silence timer stops; onEndOfSpeech arms it again.
        silenceTimer.cancel();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Called many times while listening; each call logs and tints the button orange.
        Log.i(logTag, "onRmsChanged: " + rmsdB);
        FloatingActionButton speakFAB = findViewById(R.id.speak);
        speakFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff4400")));
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        // Logs the array's reference, not its bytes.
        Log.i(logTag, "onBufferReceived: " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        silenceTimer.start();
        Log.i(logTag, "onEndOfSpeech");
    }

    @Override
    public void onError(int errorCode) {
        // Maps the error to a log message. Client and no-match errors restart listening, busy
        // shows a toast, and a server error stops the timer and resets the tint; other codes only
        // log, and an unknown code keeps this default text.
        String errorMessage = "Didn't understand, please try again.";
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                restartListening();
                errorMessage = "Client side error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Network error";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                restartListening();
                errorMessage = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                Toast.makeText(getApplicationContext(), R.string.serviceBusy, Toast.LENGTH_LONG).show();
                errorMessage = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                silenceTimer.cancel();
                FloatingActionButton speakFAB = findViewById(R.id.speak);
                speakFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
                Toast.makeText(getApplicationContext(), "SERVER ERROR. Please check your internet connection", Toast.LENGTH_LONG).show();
                errorMessage = "error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "No speech input";
                break;
        }
        Log.d(logTag, "FAILED " + errorMessage);
    }

    @Override
    public void onResults(Bundle results) {
        Log.i(logTag, "onResults");

        // Results arriving within about 100 ms after an accepted one are dropped.
        if (acceptingResults) {
            ArrayList<String> utterances = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (utterances != null) {
                if (utterances.size() > 0) {
                    Log.d("single Result", "" + utterances.get(0));

                    // Undo is pushed even when the result text turns out empty.
                    undoCursors.add(textEditor.getSelectionStart());
                    undoTexts.add(textEditor.getText().toString());

                    // Listening restarts for the next phrase before this one is inserted, so
                    // dictation runs on until the stop tap.
                    speechRecognizer.startListening(speechIntent);
                    isListening = true;

                    String input = utterances.get(0);

                    if (input == null || input.isEmpty()) {
                        // no-op
                    } else {
                        // Same keyword, capitalization and insert steps as the stop branch of the
                        // speak button, applied to the final result.
                        lastRecognized = replaceSpokenKeywords(input);

                        Boolean cap = true;
                        // A result that starts with punctuation, such as "." from a spoken "Full
                        // stop", is attached without a leading space.
                        char firstChar = lastRecognized.charAt(0);
                        if (firstChar == '.' || firstChar == ',' || firstChar == ';' || firstChar == '!' || firstChar == '?') {
                            cap = false;
                        }

                        int i = textEditor.getSelectionStart() - 1;
                        String textBeforeCursor = textEditor.getText().toString();
                        StringBuilder textAfterCursor = new StringBuilder(lastRecognized);
                        boolean capitalizeWord;
                        int firstIndex;

                        if (textBeforeCursor.length() > - 1) {
                            while (i > - 1 && Character.isWhitespace(textBeforeCursor.charAt(i))) {
                                if (i == 0) {
                                    textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                                    break;
                                }
                                i--;
                            }
                            if (i == - 1) {
                                textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                            }
                            if (i > - 1 && (textBeforeCursor.charAt(i) == '.' || textBeforeCursor.charAt(i) == '!' || textBeforeCursor.charAt(i) == '?')) {
                                textAfterCursor.setCharAt(0, Character.toUpperCase(textAfterCursor.charAt(0)));
                                firstIndex = 1;
                            } else {
                                firstIndex = 0;
                            }
                            capitalizeWord = false;
                        }
                        else {
                            capitalizeWord = true;
                            firstIndex = 0;
                        }

                        // Capitalize the first word after each sentence end
                        for (int j = firstIndex; j < textAfterCursor.length(); j++) {
                            if (textAfterCursor.charAt(j) == '.' || textAfterCursor.charAt(j) == '!' || textAfterCursor.charAt(j) == '?') {
                                capitalizeWord = true;
                                continue;
                            }
                            if (capitalizeWord && !Character.isWhitespace(textAfterCursor.charAt(j))) {
                                capitalizeWord = false;
                                char char_of_word = textAfterCursor.charAt(j);
                                char_of_word = Character.toUpperCase(char_of_word);
                                textAfterCursor.setCharAt(j, char_of_word);
                            }
                        }

                        // Clamped and ordered as in the stop branch, so a selection is replaced by
                        // the result.
                        int start = Math.max(textEditor.getSelectionStart(), 0);
                        int end = Math.max(textEditor.getSelectionEnd(), 0);
                        if (cap) {
                            textEditor.getText().replace(Math.min(start, end), Math.max(start, end),
                                    " " + textAfterCursor, 0, textAfterCursor.length() + 1);
                        }
                        else {
                            textEditor.getText().replace(Math.min(start, end), Math.max(start, end),
                                    "" + textAfterCursor, 0, textAfterCursor.length());
                        }
                        updateWordCount();
                    }
                    // The final result stands in for any pending partial text, so a later stop tap
                    // does not insert it again.
                    pendingInsert = false;
                }
            }
            acceptingResults = false;

        }
        // Accept results again after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptingResults = true;
            }
        }, 100);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> lastPartialResults = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The unstable tail comes from a separate extra that may be absent, giving null.
        ArrayList<String> lastUnstableText = partialResults.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
        String partialResultsText = "";
        String unstableText = "";
        if (lastPartialResults != null) {
            // The toast shows the stable text plus the unstable tail. When either list is null it
            // falls back to "... " or "..". partialText gets the same words without these dots,
            // and an insert is marked as pending.
            partialResultsText = lastPartialResults.get(0) + " ";
        } else {
            partialResultsText = "... ";
        }
        if (lastUnstableText != null) {
            unstableText = lastUnstableText.get(0);
        } else {
            unstableText = "..";
        }
        String toastText = partialResultsText+unstableText;
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
        currentToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        currentToast.setText(toastText);
        currentToast.show();
        Log.i(logTag, "onPartialResults " + toastText);
        // Example: stable "hello" and unstable "wor" give toast "hello wor" and partialText "hello
        // wor"; with no unstable list the toast is "hello .." while partialText is "hello".
        partialText = ((lastPartialResults != null ? lastPartialResults.get(0) : "") + " "
                + (lastUnstableText != null ? lastUnstableText.get(0) : "")).trim();
        pendingInsert = true;
    }

    /**
     * Text after keyword replacement, set by both insert paths.
     */
    public String lastRecognized = "";
    /**
     * Gate for onResults, set back to true by the 100 ms runnable posted there.
     */
    public Boolean acceptingResults = true;
    /**
     * Set by each partial result and cleared when onResults or the stop tap inserts text.
     */
    public Boolean pendingInsert = false;

    /**
     * Destroys the current recognizer and starts listening again with the same speechIntent;
     * called by the silence timer and on client or no-match errors.
     */
    public final void restartListening() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer.setRecognitionListener(MainActivity.this);
        speechRecognizer.startListening(speechIntent);
    }

    /**
     * 4 s countdown whose 1 s ticks do nothing. Armed when the recognizer is ready or speech ends,
     * and cancelled when speech begins, on stop, on a server error and in onPause; when it runs
     * out, it restarts listening.
     */
    public CountDownTimer silenceTimer = (new CountDownTimer(4 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            restartListening();
        }
    });

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.i(logTag, "onEvent");
    }

    // *****************************************************************************
    @Override
    public void onPause() {
        // Marks the pause so onResume restores the text stored below.
        wasPaused = true;
        pausedCursor = textEditor.getSelectionStart();

        final SharedPreferences settingXML = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settingXML.edit();
        // LastFile lets onCreate reopen this file when the startup note is off.
        editor.putString("LastFile", fileName);
        // Keep the editor text so it can be restored in onResume
        editor.putString("key_pref_editorTxt", textEditor.getText().toString());
        editor.apply();

        // Autosave repeats saveFile's write without the permission check, the toast or setting
        // fileSaved; blank text is not written.
        if (autoSaveEnabled) {
            savedText = textEditor.getText().toString();
            if (!saveDir.isDirectory()) {
                saveDir.mkdir();
            }
            BufferedWriter fileWriter;
            File file = new File(fileName);
            try {
                String data = textEditor.getText().toString();
                if (!data.trim().equals("")) {
                    FileWriter fw = new FileWriter(saveDirPath + "/" + file.getName(), false);
                    fileWriter = new BufferedWriter(fw);
                    fileWriter.write(data.replaceAll("\n", "\r\n"));
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (speechAvailable) {

            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedSystemVolume, 0);
            } catch (Exception ignored) {
            }

            // The timer is cancelled so nothing restarts listening while paused.
            isListening = false;
            silenceTimer.cancel();

            FloatingActionButton speakFAB = findViewById(R.id.speak);
            speakFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));

            // Destroy speech recognizer
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                Log.i(logTag, "destroy");
            }

        }

        // The editor is emptied only after its text is stored; onResume refills it from
        // "key_pref_editorTxt".
        textEditor.setText("");

        super.onPause();
    }

    /**
     * Replaces each spoken word, ignoring case, with its key in dictionary order; quote and
     * quoteReplacement make both sides literal, so a word like "." or a key like "$" is taken as
     * is. Text put in by one pair can be matched by a later pair. Example: "hello comma world full
     * stop" gives "hello , world ." before the step below.
     */
    public final String replaceSpokenKeywords(String input) {
        for (int i = 0; i < storedWords.length; i++) {
            input = input.replaceAll("(?i)" + Pattern.quote(storedWords[i]), Matcher.quoteReplacement(storedKeys[i]));
        }
        // Remove whitespace in front of punctuation
        input = input.replaceAll("\\s+(?=\\p{Punct})", "");

        return input;
    }

    // *****************************************************************************
    // For menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The language item shows the stored code as its title, such as "en-US", and
        // speechLanguage is refreshed from the same setting; the next start tap puts it into
        // speechIntent.
        SharedPreferences settingXML = getSharedPreferences(
                "Settings", Context.MODE_PRIVATE);
        MenuItem langMenuItem = menu.findItem(R.id.action_lang_change);
        speechLanguage = settingXML.getString("Speech_language_code", "en-US");
        langMenuItem.setTitle(speechLanguage);
        return true;
    }

}
