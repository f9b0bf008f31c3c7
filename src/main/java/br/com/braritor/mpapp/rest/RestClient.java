package br.com.braritor.mpapp.rest;

import android.content.Context;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances. Both base URLs are settings in res/values/settings.xml.
 */
public class RestClient {

    public static final String TOKEN_HEADER = "token";

    /**
     * Every request carries the session token of the user saved at the time it is sent, or, while
     * none is saved, of the user the app holds (a Facebook sign-up being completed).
     */
    public static Retrofit getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                User user = SessionHelper.getSavedUser(appContext);
                if (user == null) {
                    user = App.getUserCache();
                }
                if (user != null && user.sessionToken != null) {
                    request = request.newBuilder().header(TOKEN_HEADER, user.sessionToken).build();
                }
                return chain.proceed(request);
            }
        }).build();

        return new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getCorreiosInstance() {
        return new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.correios_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
