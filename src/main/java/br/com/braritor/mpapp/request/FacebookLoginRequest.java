/*
 * Body of the Facebook login POST, holding the Facebook token and id plus the OneSignal id.
 */
package br.com.braritor.mpapp.request;

public class FacebookLoginRequest {
    public String tokenFacebook;
    public String idFacebook;
    public String idOneSignal;

    public FacebookLoginRequest(String tokenFacebook, String idFacebook, String idOneSignal) {
        this.tokenFacebook = tokenFacebook;
        this.idFacebook = idFacebook;
        this.idOneSignal = idOneSignal;
    }
}
