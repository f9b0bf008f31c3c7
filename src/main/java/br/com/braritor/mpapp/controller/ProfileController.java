/*
 * Handles the network side of the profile screen: choosing and uploading a profile photo, and
 * sending edited profile fields. onClickAddPhoto opens an ImageChooser over the shared
 * cameraImageFiles list. The picker's result comes back to setAvatarFromCameraResult, which finds
 * the image file, shows it round-cropped, records it in App.localProfileImage and passes it to
 * sendPictureUpdateRequest, where getPhotoData turns it into Base64 JPEG text.
 * sendProfileUpdateRequest is separate from the photo path: it merges accepted edits into the
 * stored user and tells the listener to close its dialog. The caller must set avatarImageView
 * before a picker result is handled.
 */
package br.com.braritor.mpapp.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.PhotoUpdateRequest;
import br.com.braritor.mpapp.request.UpdateProfileRequest;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.CameraUtil;
import br.com.braritor.mpapp.util.FileUtils;
import br.com.braritor.mpapp.util.ImageChooser;
import br.com.braritor.mpapp.util.Utils;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileController extends BaseController {

    public RestService service;
    private ProfileControllerListener listener;

    public User user;
    public ImageView avatarImageView;
    private ImageChooser chooser;
    private File profileImage;
    /**
     * This list is static, so every ProfileController shares it and it outlives the instance that
     * opened the chooser. It is emptied only when setAvatarFromCameraResult finds a file in it
     * that exists.
     */
    private static final List<File> cameraImageFiles = new ArrayList<>();

    public ProfileController(Context context, ProfileControllerListener listener) {

        super(context);
        this.listener = listener;
        this.context = context;

        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);

    }

    public void sendPictureUpdateRequest(File imageFile) {
        // The image is encoded on the calling thread before the call is built, so the scaling and
        // compression happen before this method returns.
        final String photoData = getPhotoData(imageFile);

        PhotoUpdateRequest request = new PhotoUpdateRequest(photoData);
        Call<JsonObject> call = service.putUpdateProfilePicture(request);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideInternalLoader();

                // A null result ends here with no alert; the server's message is shown only for a
                // parsed reply.
                final MessageListResponse data = parseResultOrShowError(response, MessageListResponse.class);

                if (data != null) {
                    Utils.showAlert(context, data.message);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideInternalLoader();

                Utils.showError(context, "Erro de comunicação com o servidor");
            }
        });
        // The loader is shown after enqueue. Retrofit delivers Android callbacks on the main
        // thread, so when this is called from that thread the hide in a callback cannot run before
        // this show.
        showInternalLoader();
    }

    public String getPhotoData(File profileImage) {
        String photoData;
        // A missing file gives an empty string rather than null, so the request always carries a
        // photo value.
        if (profileImage == null) {
            photoData = "";
        } else {
            Bitmap bmp = CameraUtil.loadScaledFile(profileImage);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 60 to keep the payload small;
            // Base64.DEFAULT wraps the encoded text with line breaks.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, os);
            photoData = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        }
        return photoData;
    }

    public void onClickAddPhoto() {
        if (chooser == null)
            chooser = new ImageChooser();

        chooser.popImageChooser(context, cameraImageFiles);
    }

    public void setAvatarFromCameraResult(Intent imageReturnedIntent) {

        Boolean dataFound = false;
        if (imageReturnedIntent != null) {

            Uri uri = imageReturnedIntent.getData();
            if (uri != null) {
                try {
                    // The returned URI is resolved to a file path. Any failure here shows an error
                    // and leaves dataFound false, so the camera files are tried next.
                    profileImage = new File(FileUtils.getPath(avatarImageView.getContext(), uri));
                    dataFound = true;

                } catch (Exception e) {
                    Utils.showError(context, "A imagem não pode ser carregada");
                }
            }

        }

        if (!dataFound) {
            // This is the fallback when the intent gives no usable URI. The first listed file that
            // exists wins: with [a, b] where only b exists, b is chosen and the list is cleared.
            // If none exists, the list is kept.
            for (int i = 0; i < cameraImageFiles.size(); i++) {
                if (cameraImageFiles.get(i).exists()) {
                    profileImage = cameraImageFiles.get(i);
                    cameraImageFiles.clear();
                    break;
                }
            }
        }

        // profileImage is a field, so when neither source gives a file, the one from an earlier
        // call is still here and is shown and sent again if it exists.
        if (profileImage != null && profileImage.exists()) {
            Glide.with(avatarImageView.getContext())
                    .load("file://" + profileImage.getAbsolutePath())
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(avatarImageView);

            App.localProfileImage = profileImage;
            sendPictureUpdateRequest(profileImage);
        }
    }

    /**
     * On a successful response, the edited fields are copied onto the base user and saved to the
     * session. The base user is facebookUser for Facebook logins and the saved session user
     * otherwise.
     */
    public void sendProfileUpdateRequest(int idUsuario, final UpdateProfileRequest request, final EnumLoginType enumLoginType, final User facebookUser) {
        Call<JsonObject> call;

        call = service.putUpdateProfile(idUsuario, request);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                MessageListResponse data = parseResultOrShowError(response, MessageListResponse.class);

                if (data != null) {

                    // This is checked in addition to data != null, so the session changes only on
                    // a success status.
                    if (response.isSuccess()) {

                        if (enumLoginType == EnumLoginType.FACEBOOK) {
                            user = facebookUser;
                        } else {
                            user = SessionHelper.getSavedUser(context);
                        }

                        // Each field keeps its stored value when the request leaves it null. For
                        // example, a null request.cep keeps the stored cep, while an empty string
                        // does replace it.
                        user.nome = edited(request.nome, user.nome);
                        user.email = edited(request.email, user.email);
                        user.dataNascimento = edited(request.dataNascimento, user.dataNascimento);
                        user.cpf = edited(request.cpf, user.cpf);
                        user.cnpj = edited(request.cnpj, user.cnpj);
                        user.fonePessoal = edited(request.fonePessoal, user.fonePessoal);
                        user.foneComercial = edited(request.foneComercial, user.foneComercial);
                        user.cep = edited(request.cep, user.cep);
                        user.logradouro = edited(request.logradouro, user.logradouro);
                        user.numero = edited(request.numero, user.numero);
                        user.complemento = edited(request.complemento, user.complemento);
                        user.cidade = edited(request.cidade, user.cidade);
                        user.estado = edited(request.estado, user.estado);
                        user.bairro = edited(request.bairro, user.bairro);

                        // The merged user, also left in the public user field, replaces the saved
                        // session user.
                        SessionHelper.saveUser(context, user);

                    }
                }

                // The dialog is dismissed whatever the answer; an error was shown above.
                if (listener != null) {
                    listener.dismisDialog();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (listener != null) {
                    listener.dismisDialog();
                }
                Utils.showError(context, "Erro de comunicação com o servidor");
            }
        });
    }

    /**
     * The edited value, or the old one for a field the request leaves out.
     */
    private static String edited(String value, String old) {
        return value != null ? value : old;
    }
}
