/*
 * Reads and writes app settings in Android SharedPreferences. The static helpers mostly work on
 * one shared file named "app_share", reached through getDefaultSharedPreferences. The instance
 * methods and the three-argument remove, clear and contatins take the file name on each call. The
 * color helpers use a fixed "ColorP" file. Objects are stored by Java serialization into bytes and
 * then into Base64 text, and getObject reverses those two steps. Every write in the class ends
 * with commit, which writes to disk synchronously and returns whether it succeeded.
 */
package org.prirelio.sjcam.x.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SpUtils {
    /**
     * Returns null only when context is null. Mode 0 has the same value as Context.MODE_PRIVATE.
     * Most static helpers below call this without checking the result, so a null context makes
     * them throw NullPointerException unless they catch it.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("app_share", 0);
    }

    /**
     * Unlike the default accessor, this has no null check, so a null context throws here.
     */
    public static SharedPreferences getSharedPreferences(Context context, String share_name) {
        return context.getSharedPreferences(share_name, 0);
    }

    /**
     * Serializes obj, Base64-encodes it and stores the text under key. If obj (or anything it
     * references) is not Serializable, writeObject throws NotSerializableException, which is an
     * IOException. In that case nothing is written and the trace is printed. A null context also
     * makes this return without writing.
     */
    public static void commitObject(Context context, String key, Object obj) {
        SharedPreferences share_pref = getDefaultSharedPreferences(context);
        if (share_pref == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Flag 0 is Base64.DEFAULT, which breaks the text into lines. getObject decodes with
            // the same flag, so the stored value round-trips.
            String s_obj = new String(Base64.encode(baos
                    .toByteArray(), 0));

            SharedPreferences.Editor editor = share_pref.edit();
            editor.putString(key, s_obj);
            editor.commit();
            oos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * def is returned only when decoding or deserializing fails. If context is null, the key is
     * missing, or the stored string is empty, the result is null rather than def. For example, a
     * key never written gives "" from getString, isEmpty is true, and null comes back.
     */
    public static Object getObject(Context context, String key, Object def) {
        SharedPreferences share_pref = getDefaultSharedPreferences(context);
        if (share_pref == null) {
            return null;
        }
        Object obj = null;
        String s_product = share_pref.getString(key, "");

        if (TextUtils.isEmpty(s_product)) {
            return null;
        }

        // Undoes commitObject's encoding: Base64 text back to the serialized bytes, which
        // ObjectInputStream then rebuilds.
        byte[] base64_product = Base64.decode(s_product.getBytes(), 0);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(base64_product);

        try {
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            obj = ois.readObject();
            ois.close();
            return obj;
        } catch (StreamCorruptedException ex) {
            ex.printStackTrace();
            return def;
        } catch (IOException ex) {
            ex.printStackTrace();
            return def;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return def;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * The catch also covers the NullPointerException thrown for a null context, so the write is
     * skipped with only a printed trace. putInt and putString behave the same way.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sp = getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, so a null context throws instead of returning defValue. The
     * other static getters behave the same way.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        return sp.getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences sp = getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        return sp.getString(key, defValue);
    }

    /**
     * Unlike the other put methods, this one has no try block. A null context or a null value
     * throws, because value is unboxed into a primitive long when passed to putLong.
     */
    public static void putLong(Context context, String key, Long value) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * defValue is unboxed before the lookup, so passing null throws even when the key exists.
     */
    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        return sp.getLong(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        return sp.contains(key);
    }

    /**
     * Returns false when the key is absent. Otherwise it returns the result of commit. Both calls
     * open the same "app_share" file.
     */
    public static boolean remove(Context context, String key) {
        if (contains(context, key)) {
            SharedPreferences sp = getDefaultSharedPreferences(context);
            return sp.edit().remove(key).commit();
        }
        return false;
    }

    /**
     * These overloads are instance methods, so they need a SpUtils object. Each call opens the
     * named file with MODE_PRIVATE.
     */
    public boolean set(Context context, String sharename, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean set(Context context, String sharename, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean set(Context context, String sharename, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Falls back to "" when the key is missing.
     */
    public String get(Context context, String sharename, String key) {
        return get(context, sharename, key, "");
    }

    /**
     * Falls back to 0 when the key is missing.
     */
    public int getInt(Context context, String sharename, String key) {
        return getInt(context, sharename, key, 0);
    }

    public String get(Context context, String sharename, String key, String defvalue) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defvalue);
    }

    public int getInt(Context context, String sharename, String key, int defvalue) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defvalue);
    }

    public boolean getBoolean(Context context, String sharename, String key, boolean defvalue) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defvalue);
    }

    /**
     * Unlike the two-argument remove, this commits even when the key is absent, so it can return
     * true for a key that never existed.
     */
    public static boolean remove(Context context, String sharename, String key) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Removes every key in the named file, not just one key.
     */
    public static boolean clear(Context context, String sharename) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Checks for key in the named file rather than in "app_share".
     */
    public static boolean contatins(Context context, String sharename, String key) {
        SharedPreferences preferences = context.getSharedPreferences(sharename,
                Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    /**
     * Despite the name, this stores a float under "colorX" in the "ColorP" file. getIntColorX
     * reads it back.
     */
    public static void putIntColorX(Context c, float value) {
        SharedPreferences sp_ColorP = c.getSharedPreferences("ColorP",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor_ColorP = sp_ColorP.edit();
        editor_ColorP.putFloat("colorX", value);
        editor_ColorP.commit();
    }

    public static void putIntColorY(Context c, float value) {
        SharedPreferences sp_ColorP = c.getSharedPreferences("ColorP",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor_ColorP = sp_ColorP.edit();
        editor_ColorP.putFloat("colorY", value);
        editor_ColorP.commit();
    }

    /**
     * Returns 0 if putIntColorX has never been called. getIntColorY does the same for "colorY".
     */
    public static float getIntColorX(Context c) {
        SharedPreferences sp_ColorP = c.getSharedPreferences("ColorP",
                Activity.MODE_PRIVATE);
        return sp_ColorP.getFloat("colorX", 0);
    }

    public static float getIntColorY(Context c) {
        SharedPreferences sp_ColorP = c.getSharedPreferences("ColorP",
                Activity.MODE_PRIVATE);
        return sp_ColorP.getFloat("colorY", 0);
    }
}
