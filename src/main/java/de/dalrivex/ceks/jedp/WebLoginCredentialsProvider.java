package de.dalrivex.ceks.jedp;

/**
 * This implementation of {@link EDPCredentialsProvider} is used for web logins.
 * <p>
 * Don't use it for other login types.
 * </p>
 *
 */
public class WebLoginCredentialsProvider implements EDPCredentialsProvider  {

    protected final String userName;
    protected final String password;
    protected final String webApplication;

    /**
     * Constructor for login parameters. The user needs to provide his credentials
     * including password.
     *
     * @param user user name
     * @param pwd password
     * @param context the web context, e.g. "abaswww" in "http://host.example:8080/abaswww"
     */
    public WebLoginCredentialsProvider(String user, String pwd, String context) {
        // Values are kept as given, with no null check; a null context is passed on as is.
        this.userName = user;
        this.password = pwd;
        this.webApplication = context;
    }

    @Override
    public CredentialsType getCredentialsType() {
        return CredentialsType.WEB_LOGIN;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean useWebLogin() {
        // Always true, which marks this provider as a web login; getCredentialsType agrees.
        return true;
    }

    @Override
    public String getWebApplication() {
        return webApplication;
    }

    @Override
    public boolean forceLicence() {
        // No licence type override exists here, so the interface default applies.
        return false;
    }

}
