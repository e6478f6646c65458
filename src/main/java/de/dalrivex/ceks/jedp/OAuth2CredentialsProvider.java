/*
 * Supplies an OAuth2 access token as login credentials. The token is set through a chainable
 * setter and handed out as the password. User name, web application and license type are null, and
 * web login and forced licence are both off.
 */
package de.dalrivex.ceks.jedp;

/**
 * <p>
 * This implementation of {@link EDPCredentialsProvider} is used for OAuth2
 * login with an access token.
 * </p>
 *
 */
public class OAuth2CredentialsProvider implements EDPCredentialsProvider  {
    private String accessToken;

    @Override
    public CredentialsType getCredentialsType() {
        return CredentialsType.OAUTH2_ACCESS_TOKEN;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * OAuth2CredentialsProvider().setAccessToken(token).
     */
    public OAuth2CredentialsProvider setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    @Override
    public String getUserName() {
        return null;
    }

    /**
     * The password slot carries the access token, which stays null until setAccessToken is called.
     */
    @Override
    public String getPassword() {
        return getAccessToken();
    }

    @Override
    public boolean useWebLogin() {
        return false;
    }

    @Override
    public String getWebApplication() {
        return null;
    }

    @Override
    public boolean forceLicence() {
        return false;
    }

    @Override
    public String getLicenseType() {
        return null;
    }

    /**
     * The argument is ignored, and getLicenseType still returns null afterwards.
     */
    public OAuth2CredentialsProvider setLicenseType(String licenseType) {
        // not used for OAuth2 login
        return this;
    }
}
