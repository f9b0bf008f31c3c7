/*
 * Stores the whole User as Gson JSON under one key of a private preferences file and reads it back
 * on demand. On logout it deletes that entry, clears App's user cache and ends any Facebook login.
 */
package br.com.braritor.mpapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.model.User;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user, with its session token, in SharedPreferences.
 */
public class SessionHelper {

    private static final String PREFERENCES = "session";
    private static final String USER = "user";

    public static void loginUser(Context context, User user) {
        saveUser(context, user);
    }

    public static void saveUser(Context context, User user) {
        // apply() writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        preferences(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }

    /**
     * Null when nobody is logged in.
     */
    public static User getSavedUser(Context context) {
        String json = preferences(context).getString(USER, null);
        // A new User is parsed on every call, so changes made to it persist only after saveUser.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void logout(Context context) {
        preferences(context).edit().remove(USER).apply();
        App.setUserCache(null);
        logoutFromFacebook();
    }

    public static void logoutFromFacebook() {
        // LoginManager needs the Facebook SDK to be initialized; without it the Facebook logout is
        // skipped.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
