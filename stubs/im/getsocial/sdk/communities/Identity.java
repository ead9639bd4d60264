// Stand-in for GetSocial's identity (the social service can't be reached here): a provider's user id and token.
package im.getsocial.sdk.communities;

public class Identity {
    final String provider;
    final String userId;
    final String token;

    private Identity(String provider, String userId, String token) {
        this.provider = provider;
        this.userId = userId;
        this.token = token;
    }

    public static Identity custom(String provider, String userId, String token) {
        return new Identity(provider, userId, token);
    }
}
