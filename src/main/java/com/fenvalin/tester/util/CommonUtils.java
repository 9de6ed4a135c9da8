/*
 * Groups static helpers used across the app: package signature and MD5 hashing, a repeating-key
 * XOR, locale switching, and nested holders for view animations, scrolling, a private preferences
 * file, fonts, the clipboard, XML parsing and pretty-printing, Base64, file I/O, e-mail intents
 * and toasts. The helpers keep no state of their own. The preference and file helpers work through
 * the Context passed in, and XmlHelper.newPullParser reads its input through FileHelper.readFile.
 * Many helpers catch their own failures and signal them by returning null, an empty string, false
 * or the unchanged input instead of throwing.
 */
package com.fenvalin.tester.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Common helpers.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CommonUtils {

    /**
     * Returns application signature (unique for developers key).
     *
     * @param context to get package manager
     * @return signature char string
     */
    public static String getSignature(Context context) {

        // Stays null if the package lookup fails. Only the first signature in the array is
        // returned, as its char string.
        String signature = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo signingPi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature sig = signingPi.signatures[0];
            signature = sig.toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signature;
    }

    /**
     * Returns MD5 hashed string.
     *
     * @param s source text to hash
     * @return hashed s
     */
    public static String md5(String s) {
        // Null or empty input returns null instead of a digest.
        if (!TextUtils.isEmpty(s)) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII input is hashed as
                // encoded by that charset.
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();
                // Create Hex String
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    // OR-ing 0x100 forces three hex digits, so the substring keeps a leading zero.
                    // Byte 0x0A becomes 0x10A, text 10a, kept as 0a. Byte -1 masks to 0xFF,
                    // becomes 1ff, kept as ff. The sixteen MD5 bytes give 32 characters.
                    String h = Integer.toHexString((0xFF & messageDigest[i]) | 0x100);
                    h = h.substring(1, 3);
                    hexString.append(h);
                }
                return hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Encrypt/decrypt text with key using XOR.
     *
     * @param text to encrypt/decrypt
     * @param key  to use
     * @return encrypted/decrypted string
     */
    public static String xor(String text, String key) {
        // Both strings are encoded with the platform default charset, and the result is decoded
        // the same way.
        byte[] txt = text.getBytes();
        byte[] tmp = new byte[txt.length];
        byte[] key_ = key.getBytes();
        for (int i = 0; i < txt.length; i++) {
            // The key repeats over the text: a 5-byte text with a 2-byte key uses key bytes 0, 1,
            // 0, 1, 0. An empty key makes the modulo divide by zero and throw ArithmeticException.
            tmp[i] = (byte) (txt[i] ^ key_[i % key_.length]);
        }
        return new String(tmp);
    }

    /**
     * Sets application locale pref lang.
     *
     * @param context application context
     * @param lang    language
     */
    public static void setLocale(Context context, String lang) {
        // An empty language leaves the configuration untouched; a null one throws on length().
        if (lang.length() > 0) {
            Locale myLocale = new Locale(lang);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // Also changes the JVM default locale, which affects every later locale-sensitive
            // formatting in the process.
            Locale.setDefault(myLocale);
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Opens link in default browser.
     *
     * @param url     address to open in browser
     * @param context to start Activity
     */
    public static void openUrl(String url, Context context) {
        // No chooser is used, so if no app handles the URL, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * Converts list of Integers to array of int.
     *
     * @param list to be converted
     * @return int[] array
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        // A null element fails on unboxing with NullPointerException.
        for (Integer e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Handle hide/show animation
     */
    public static class AnimationHelper {
        /**
         * Delegates with fillAfter false, so the view returns to its original state when the
         * animation ends.
         */
        public static void playAnimation(Context context, int animationId, View targetView, Animation.AnimationListener listener) {
            playAnimation(context, animationId, false, targetView, listener);
        }

        public static void playAnimation(Context context, int animationId, boolean fillAfter, View targetView, Animation.AnimationListener listener) {
            Animation animation = AnimationUtils.loadAnimation(context, animationId);
            // fillAfter true keeps the final transformation applied after the animation ends.
            animation.setFillAfter(fillAfter);
            if (listener != null) animation.setAnimationListener(listener);
            targetView.startAnimation(animation);
        }

        public static void expandView(final View view, Long duration, Animation.AnimationListener listener) {
            // Measures the height the view's content needs before the view is collapsed for the
            // animation.
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = view.getMeasuredHeight();

            // Collapsed to one pixel and made visible, so the view grows from almost nothing.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation expansion = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame the height switches to WRAP_CONTENT, so the view keeps
                    // following its content. Before that it is the measured target scaled by
                    // progress: 400 px at 0.25 gives 100 px.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                // Tells the animation system that the view's layout bounds change on every frame.
                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            if (listener != null) expansion.setAnimationListener(listener);

            // A null duration is derived from the height. For example, 300 px at density 2.0 is
            // 150 dp, so 150 ms.
            if (duration != null) {
                expansion.setDuration(duration);
            } else {
                // Expansion speed of 1dp/ms
                expansion.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
            }
            view.startAnimation(expansion);
        }
    }

    /**
     * Handle scroll Views and other displaying activity issues
     */
    public static class ScrollHelper {

        public static void scrollToTop(Activity targetActivity, int scrollableId) {
            scrollTo(targetActivity, scrollableId, View.FOCUS_UP);
        }

        /**
         * A missing view is ignored. The scroll is posted so it runs after the pending layout
         * pass, when the content height is known.
         */
        public static void scrollTo(Activity targetActivity, int scrollableId, final int direction) {
            final View view = targetActivity.findViewById(scrollableId);
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only ScrollView and NestedScrollView are scrolled; any other view type
                        // is left as it is.
                        if (view instanceof ScrollView) {
                            ((ScrollView) view).fullScroll(direction);
                        }
                        if (view instanceof NestedScrollView) {
                            ((NestedScrollView) view).fullScroll(direction);
                        }
                    }
                });
            }
        }

        public static void scrollToBottom(Activity targetActivity, int scrollableId) {
            scrollTo(targetActivity, scrollableId, View.FOCUS_DOWN);
        }
    }

    /**
     * Preferences obtaining/putting
     */
    @SuppressWarnings("WeakerAccess")
    public static class PreferenceHelper {
        /**
         * All preference helpers share this one private file.
         */
        private static SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        }

        public static boolean getBoolean(final String key, final boolean defaultValue, Context context) {
            return getPreferences(context).getBoolean(key, defaultValue);
        }

        public static void putBoolean(final String key, final boolean value, Context context) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putBoolean(key, value);
            // apply writes to disk asynchronously, but readers see the new in-memory value at
            // once.
            editor.apply();
        }
    }

    /**
     * Handle fonts
     */
    @SuppressWarnings("WeakerAccess")
    public static class FontHelper {
        public static void setFontForTextView(String assetPath, int textViewId, Activity targetActivity) {
            // An empty path, an id of 0 or a null activity is skipped silently. A missing font
            // asset or view throws inside the try and is only logged.
            if ((assetPath.length() != 0) && (textViewId != 0) && (targetActivity != null)) {
                try {
                    Typeface tf = Typeface.createFromAsset(targetActivity.getResources().getAssets(), assetPath);
                    TextView targetTextView = targetActivity.findViewById(textViewId);
                    targetTextView.setTypeface(tf);
                } catch (Exception e) {
                    Log.e("setFontForTextView", e.toString());
                }
            }
        }
    }

    /**
     * Clipboard extensions
     */
    @SuppressWarnings("deprecation")
    public static class ClipboardHelper {
        public static boolean copyText(Context context, String txtForSaving) {
            return copyText(context, txtForSaving, null);
        }

        @SuppressLint("NewApi")
        public static boolean copyText(Context context, String txtForSaving, CharSequence label) {
            try {
                // Below Honeycomb the text-only clipboard API is used. Later versions set a
                // plain-text ClipData with the optional label.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(txtForSaving);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip;
                    clip = ClipData.newPlainText(label, txtForSaving);
                    clipboard.setPrimaryClip(clip);
                }

                // Any exception, such as a missing clipboard service, returns false instead.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * Android's xml extensions methods.
     */
    @SuppressWarnings("WeakerAccess")
    public static class XmlHelper {
        /**
         * Re-indents the given xml.
         *
         * @param inputXml xml to print
         * @return pretty format, or inputXml if it could not be formatted
         */
        public static String prettyPrint(String inputXml, List<String> elementNames) {
            try {
                // The Transformer only re-serializes the parsed DOM with indentation turned on.
                Transformer serializer = TransformerFactory.newInstance().newTransformer();
                serializer.setOutputProperty(OutputKeys.INDENT, "yes");
                StreamResult res = new StreamResult(new StringWriter());
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(inputXml)));
                serializer.transform(new DOMSource(doc), res);
                inputXml = res.getWriter().toString();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On any failure the input string is returned unchanged, because inputXml is
            // reassigned only after transform succeeds.
            return inputXml;
        }

        public static XmlPullParser newPullParser(String fileName)
                throws XmlPullParserException {
            Log.v("uXmlPullParser", fileName);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness is on, so the parser resolves prefixed names to their
            // namespaces.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // The whole file is read into memory first. A missing file yields an empty string, so
            // the parser gets empty input rather than an exception here.
            xpp.setInput(new StringReader(FileHelper.readFile(fileName)));

            return xpp;
        }

        /**
         * Same setup as newPullParser, but over a string already in memory.
         */
        public static XmlPullParser newRawPullParser(String data)
                throws XmlPullParserException {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));

            return xpp;
        }

    }

    /**
     * Base64 and string helpers.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Base64Helper {
        public static boolean isNotEmpty(String s) {
            return s != null && s.length() > 0;
        }

        /**
         * Null or empty input returns null. Otherwise the UTF-8 bytes are encoded without line
         * breaks; for example, hi becomes aGk=.
         */
        public static String encode(String s) {
            String base64_ = null;
            if (!TextUtils.isEmpty(s)) {
                byte[] data = new byte[0];
                try {
                    data = s.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                base64_ = Base64.encodeToString(data, Base64.NO_WRAP);
            }
            return base64_;
        }

        public static String decode(String base64_) {
            String s = null;
            if (!TextUtils.isEmpty(base64_)) {
                // Null or empty input returns null. Malformed Base64 makes Base64.decode throw
                // IllegalArgumentException, which is not caught here.
                byte[] data = Base64.decode(base64_, Base64.NO_WRAP);
                try {
                    s = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return s;
        }

    }

    /**
     * File helpers.
     */
    @SuppressWarnings("WeakerAccess")
    public static class FileHelper {
        /**
         * This method is used to get application data dir path on External storage-card
         *
         * @param context used to get the package name
         * @return External storage path
         */
        public static String getExternalDataDir(Context context) {
            // The path always ends with a slash, so callers can append a file name directly.
            return Environment.getExternalStorageDirectory() + "/Android/data/"
                    + context.getPackageName() + "/";
        }

        /**
         * this method is used to convert input-stream to string
         *
         * @param input is the InputStream object
         * @return string from stream
         */
        public static String readStream(InputStream input) {
            String text = "";
            // A null stream returns an empty string.
            if (input != null) {
                try {
                    InputStreamReader isr = new InputStreamReader(input);
                    BufferedReader reader = new BufferedReader(isr);
                    String line;
                    StringBuilder builder = new StringBuilder();

                    try {
                        while ((line = reader.readLine()) != null) {
                            // Every line, including the last, gets a trailing newline, so a file
                            // without a final newline comes back with one.
                            builder.append(line + "\n");
                        }
                    } finally {
                        // The stream is closed even if reading fails. On an IOException the
                        // partial text is dropped and an empty string returned.
                        input.close();
                    }
                    text = builder.toString();
                } catch (FileNotFoundException e) {
                    Log.e("utils.uFile", "File not found: " + e.toString());

                } catch (IOException e) {
                    Log.e("utils.uFile", "Can not read file: " + e.toString());
                }
            }
            return text;
        }

        /**
         * this method is used to delete file and files into
         *
         * @param fileOrDirectory is the Name of the file we want to delete.
         * @return true if delete successes.
         */
        public static boolean deleteRecursively(File fileOrDirectory) {
            boolean result = false;

            // Null returns false. A path that does not exist still reaches delete, which returns
            // false.
            if (fileOrDirectory != null) {
                if (fileOrDirectory.exists()) {
                    // Children are removed first because File.delete fails on a non-empty
                    // directory.
                    if (fileOrDirectory.isDirectory()) {
                        File[] files = fileOrDirectory.listFiles();
                        // listFiles returns null when the directory cannot be listed, and this
                        // returns true without deleting anything.
                        if (files == null)
                            return true;
                        for (File child : files) {
                            if (child.isDirectory()) {
                                deleteRecursively(child);
                            } else {
                                child.delete();
                            }
                        }
                    }
                }
                // The result reflects only this top-level delete. A child that failed to delete
                // leaves its directory non-empty, so this returns false.
                result = fileOrDirectory.delete();
            }

            return result;
        }

        public static boolean fileExists(String fullPath) {
            // A null or empty path reports false without touching the file system.
            if (TextUtils.isEmpty(fullPath))
                return false;

            return new File(fullPath).exists();
        }

        /**
         * this method is used to write text to some file. if file exist it delete that
         *
         * @param filePath is the file name with path.
         * @param content  is that we need to write in file.
         * @return true if content successfully written to file.
         */
        public static boolean writeFile(String filePath, String content, Context context) {
            boolean success = false;

            // Any existing file is deleted first, so the new content replaces it completely.
            File uFile = new File(filePath);
            if (uFile.exists()) {
                uFile.delete();
            }
            if (uFile != null) {
                // a path containing a backslash gets no parent directories created
                String parentPath = filePath.substring(0,
                        filePath.lastIndexOf("\\") == -1 ? Math.max(filePath.lastIndexOf("/"), 0) : 0);

                // Example: /sdcard/app/stats.xml gives /sdcard/app, which is created with its
                // parents. A bare name such as stats.xml gives an empty string, and no directory
                // is made.
                if (parentPath.length() != 0) {
                    File f = new File(parentPath);
                    if (f != null) {
                        f.mkdirs();
                    }
                }
                try {
                    // close in finally releases the file even when write throws. That IOException
                    // then leaves success false.
                    BufferedWriter out = new BufferedWriter(new FileWriter(uFile));
                    try {
                        out.write(content);
                    } finally {
                        out.close();
                    }
                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    MediaScannerConnection.scanFile(context,
                            new String[]{uFile.getAbsolutePath()}, null, null);

                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                success = true;
            }
            return success;
        }

        /**
         * this method is used to convert input-stream to list of string
         *
         * @param input is the InputStream object
         * @return String list from stream
         */
        public static List<String> readLines(InputStream input) {
            // Unlike readStream, lines come back without terminators. A null stream gives an empty
            // list, and a read error keeps the lines read so far.
            List<String> list = new ArrayList<String>();
            if (input != null) {
                try {
                    InputStreamReader isr = new InputStreamReader(input);
                    BufferedReader reader = new BufferedReader(isr);
                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            list.add(line);
                        }
                    } finally {
                        input.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("utils.uFile", "File not found: " + e.toString());

                } catch (IOException e) {
                    Log.e("utils.uFile", "Can not read file: " + e.toString());
                }
            }
            return list;
        }

        /**
         * this method is used to make directory if directory not exists This method also create parent directories if they are not exists.
         *
         * @param dirPath is the path of directory.
         * @return true if the directory already existed or could not be created, false if it was created now.
         */
        public static boolean createDir(String dirPath) {
            File file = new File(dirPath);
            return (file.exists() || !file.mkdirs());
        }

        public static boolean copyFile(String inputPath, String outputPath, Context context) {
            boolean success = true;
            Log.i("utils.uFile", "copyFile() in:" + inputPath + " out: " + outputPath);
            File out = null;
            try {
                File f = new File(inputPath);
                // An empty path or a missing source returns false before anything is written.
                if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath) || !f.exists())
                    return false;

                // The output's parent directory is created first. A path with no slash makes
                // substring throw, and the catch below turns that into false.
                createDir(outputPath.substring(0, outputPath.lastIndexOf("/")));

                out = new File(outputPath);
                // An existing output file is deleted so the copy replaces it.
                if (out.exists())
                    out.delete();
                OutputStream output = new FileOutputStream(out);
                try {
                    InputStream input = new FileInputStream(f);
                    try {
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[2048];
                        int length;
                        while ((length = input.read(buffer)) != -1) {
                            output.write(buffer, 0, length);
                        }
                    } finally {
                        input.close();
                    }
                    output.flush();
                } finally {
                    output.close();
                }

            } catch (Exception e) {
                Log.e("utils.uFile", "Exception in copyFile() in=" + inputPath + " out: " + outputPath);
                Log.e("utils.uFile", "Exception in copyFile() ", e);
                success = false;
            }
            if (!success) return false;

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            try {
                // A failed media scan is logged but does not change the true result.
                MediaScannerConnection.scanFile(context,
                        new String[]{out.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                Log.e("utils.uFile", "Exception in copyFile() in=" + inputPath + " out: " + outputPath);
                Log.e("utils.uFile", "Exception in copyFile() ", e);
            }
            return success;
        }

        /**
         * This method is used to get instance of stream on some file
         *
         * @param fileName name of file.
         * @return String text data of file content
         */
        public static String readFile(String fileName) {
            // A missing file is logged and yields an empty string; other read errors are handled
            // inside readStream.
            String text = "";

            try {
                File file = new File(fileName);
                FileInputStream fis = new FileInputStream(file);
                text = readStream(fis);

            } catch (FileNotFoundException e) {
                Log.e("utils.uFile", "File not found: " + e.toString());
            }

            return text;
        }

        /**
         * this method is used to delete file file into.
         *
         * @param fileName is the Name of the file we want to delete.
         */
        public static boolean deleteFile(String fileName) {
            File uFile = new File(fileName);
            // Directories are removed together with everything in them.
            return deleteRecursively(uFile);
        }

    }

    /**
     * E-mail sending helpers.
     */
    @SuppressWarnings("WeakerAccess")
    public static class EmailHelper {

        public static boolean sendEmail(Context context, String email, String subject, String text, String title) {
            // Always shows a chooser and attaches no file.
            return sendEmail(context, email, subject, text, null, true, title);
        }

        public static boolean sendEmail(Context context, String email, String subject, String text, Uri uri, boolean makeChooser, String title) {
            boolean success = true;
            // define the share intent
            final Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type makes the intent match apps that handle e-mail messages.
            intent.setType("message/rfc822");

            // Null fields are simply left out of the intent.
            if (email != null) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
            if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                if (makeChooser) {
                    Intent chooserIntent = Intent.createChooser(intent, title);
                    // The new-task flag lets a non-activity context start the chooser; the direct
                    // path below adds no flag.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooserIntent);

                } else {
                    context.startActivity(intent);
                }

            } catch (ActivityNotFoundException ex) {
                // With no app to handle the intent, the result is false instead of an exception.
                success = false;
            }

            return success;
        }

    }

    /**
     * Android's Toast's extensions methods.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ToastHelper {

        public static void showToast(Context context, CharSequence text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        public static void showToast(Context context, CharSequence text, int gravity) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Zero x and y offsets place the toast exactly at the given gravity.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }

        public static void showLongToast(Context context, CharSequence text, int gravity) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }

    }

}
