/*
 * Saves and reads login-related values in the private preferences file named by
 * AppConstants.SHARED_PREFERENCES. Each setter opens that file, writes one key and calls commit(),
 * which writes to storage before returning, and each getter reads the same key back. String
 * getters return null and boolean getters return false when the key was never written. The methods
 * keep no state of their own, so any Context of the app reaches the same file.
 */
package com.lanronia.periiguruNursing.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Shared_preference {

    public static void setUserRememberME(Context context, String user)
    {
        // Activity.MODE_PRIVATE is the same constant as the Context.MODE_PRIVATE used by the
        // getters, inherited from Context, so both sides open the same file in the same mode.
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.USERREMEMBER, user);
        // commit() blocks the calling thread until the write finishes and returns whether it
        // succeeded; that result is dropped here, as in every setter of this class.
        prefEditor.commit();
    }
    public static final String getUserRememberME(Context ctx)
    {
        // Returns null until setUserRememberME has been called at least once.
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.USERREMEMBER, null);
    }

    public static void setPasswordRememberME(Context context, String password)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.PASSWORDREMEMBER, password);
        prefEditor.commit();
    }
    public static final String getPasswordRememberME(Context ctx)
    {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.PASSWORDREMEMBER, null);
    }

    /**
     * savelogin must not be null: putBoolean takes a primitive boolean, so unboxing a null Boolean
     * throws NullPointerException.
     */
    public static void setCheckRememberME(Context context, Boolean savelogin)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(AppConstants.SAVELOGIN, savelogin);
        prefEditor.commit();
    }
    public static final Boolean getCheckRememberME(Context ctx)
    {
        // Unset gives false, boxed on return, so callers that unbox the result never meet null.
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getBoolean(AppConstants.SAVELOGIN, false);
    }

    public static void setStaffID(Context context, String staffID)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // Writes under the same key text as AppConstants.STAFFID, so values read through either
        // constant match.
        prefEditor.putString(AppConstants.STAFF_ID, staffID);
        prefEditor.commit();
    }
    public static final String getStaffID(Context ctx)
    {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.STAFF_ID, null);
    }

    public static void setUserType(Context context, String UserType)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.USERTYPE, UserType);
        prefEditor.commit();
    }
    public static final String getUserType(Context ctx)
    {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.USERTYPE, null);
    }

    /*SHARED PREFERENCES FOR SAVING USER AND PASSWORD*/
    public static void setUser(Context context, String user)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.USER, user);
        prefEditor.commit();
    }
    public static final String getUser(Context ctx)
    {
        // USER is a separate key from USERREMEMBER, so setUser and setUserRememberME never
        // overwrite each other.
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.USER, null);
    }

    public static void setPassword(Context context, String password)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.PASSWORD, password);
        prefEditor.commit();
    }
    public static final String getPassword(Context ctx)
    {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString(AppConstants.PASSWORD, null);
    }

    public static void setSharePassword(Context context, boolean password_check)
    {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // Stores a flag under PASSWORD_CHECK, independent of the password string that setPassword
        // saves.
        prefEditor.putBoolean(AppConstants.PASSWORD_CHECK, password_check);
        prefEditor.commit();
    }
    /**
     * Primitive boolean, unlike getCheckRememberME, giving false when the key is unset.
     */
    public static final boolean getSharePassword(Context ctx)
    {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREFERENCES,Context.MODE_PRIVATE).getBoolean(AppConstants.PASSWORD_CHECK, false);

    }

}
