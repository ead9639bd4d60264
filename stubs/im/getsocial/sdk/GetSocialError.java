// Stand-in for GetSocial's error (the social service can't be reached here).
package im.getsocial.sdk;

public class GetSocialError extends Exception {
    public GetSocialError(String message) {
        super(message);
    }
}
