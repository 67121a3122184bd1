// Stands in for the client of the sign-in service, which these machines can't reach. Nothing in the
// app turns oAuthEnable on; the stand-in lets the code compile and answers every request refused.
package org.pritenia.oauth;

public class OAuthManager {
    private static final OAuthManager instance = new OAuthManager();

    public interface LoginCallback {
        void onAuthorize(boolean result);
    }

    public static OAuthManager getInstance() {
        return instance;
    }

    public void authorize(String userId, String password, LoginCallback callback) {
        callback.onAuthorize(false);
    }
}
