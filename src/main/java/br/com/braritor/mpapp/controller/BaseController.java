/*
 * Shared base for the REST controllers. It holds the context used for messages and navigation,
 * turns Retrofit responses into model objects or user-visible errors, and toggles an optional
 * loader view. Subclasses call parseResultOrShowError or handleErrorResponse from their callbacks,
 * and call showInternalLoader and hideInternalLoader around each request.
 */
package br.com.braritor.mpapp.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.rest.RestError;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BaseController {
    protected Context context;
    /**
     * Optional container that is searched for a view with id loader; while it is null, both loader
     * methods do nothing.
     */
    protected ViewGroup targetView;

    public BaseController(Context context){
        this.context = context;
    }

    /**
     * The status element's JSON text keeps its quotes, so a status of Success becomes the quoted
     * text, which lowercased contains success, and the result is true. A missing body or status
     * field throws inside the try, and the result is false.
     */
    public Boolean hasOkStatus(Response<JsonObject> response) {
        Boolean hasOkStatus = false;

        try {
            String status = response.body().get("status").toString();

            if (status != null && status.toLowerCase().contains("success")) {
                hasOkStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasOkStatus;
    }

    protected <T> T parseResultOrShowError(Response<JsonObject> response, Class<T> clazz) {
        if (response.isSuccess()) {
            try {
                // Re-serializes the JsonObject and maps it onto clazz with a new Gson. If mapping
                // throws, the error body is passed on; Retrofit leaves it null for successful
                // responses, so handleErrorResponse falls into its catch and shows the
                // unknown-error message.
                return new Gson().fromJson(response.body().toString(), clazz);
            } catch (Exception e) {
                handleErrorResponse(response.errorBody());
            }
        } else {
            handleErrorResponse(response.errorBody());
        }
        return null;
    }

    public void handleErrorResponse(ResponseBody response) {

        try {
            Gson gson = new Gson();
            // string() reads and consumes the body, so it can be handled only once. Any failure
            // here, such as a body that is not RestError JSON or a null message, lands in the
            // catch and shows the generic server-error text.
            RestError error = gson.fromJson(response.string(), RestError.class);

            // A matching invalid-token message ends the session and sends the user to login
            // instead of showing the message.
            if (error.getErrorMessage().equalsIgnoreCase("Token inválido!")){
                Toast.makeText(context, "Erro. Por favor, faça login novamente ", Toast.LENGTH_SHORT).show();
                SessionHelper.logout(context);
                Navigation.goToLogin(context);
            }else{
                Utils.showError(context, error.getErrorMessage());
            }

        } catch (Exception e) {
            Utils.showError(context, "O servidor retornou uma resposta de erro desconhecida");
            e.printStackTrace();
        }
    }

    public void showInternalLoader(){
        if (targetView != null){
            View loader = targetView.findViewById(R.id.loader);
            if (loader != null)
                loader.setVisibility(View.VISIBLE);
        }
    }

    public void hideInternalLoader(){
        if (targetView != null){
            View loader = targetView.findViewById(R.id.loader);
            if (loader != null)
                loader.setVisibility(View.GONE);
        }
    }
}
