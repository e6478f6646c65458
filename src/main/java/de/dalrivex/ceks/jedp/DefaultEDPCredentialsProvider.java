package de.dalrivex.ceks.jedp;

/**
 * Default implementation, providing (walk-up) login credentials (user name,
 * password) and an additional flag for web logins.
 * 
 * This class can be subclassed to obtain more sophisticated credentials (like
 * asking a user a password).
 * 
 * 
 */
public class DefaultEDPCredentialsProvider implements EDPCredentialsProvider {
    protected final String userName;
    protected final String password;
    protected final boolean webLogin;
    protected final String webApplication;
    protected final boolean forceLicence;

    /**
     * Constructor for a non-web login
     * 
     * @param password
     */
    public DefaultEDPCredentialsProvider(String password) {
        // User name is null here; web login and forced licence are both off.
        this(null, password, false, false);
    }

    /**
     * Constructor for non-web login.
     * 
     * @param userName
     *            (mandatory)
     * @param password
     *            (mandatory)
     */
    public DefaultEDPCredentialsProvider(String userName, String password) {
        this(userName, password, false, false);
    }

    /**
     * Constructor.
     * Web application set to null (default).
     * @param userName
     *            (mandatory)
     * @param password
     *            (mandatory)
     * @param webLogin
     *            true if application will log in to abas ERP web server
     */
    public DefaultEDPCredentialsProvider(String userName, String password, boolean webLogin) {
        // Forced licence defaults to false.
        this(userName, password, webLogin, false);
    }

    /**
     * Constructor.
     * Web application set to null (default).
     * @param userName
     *            (mandatory)
     * @param password
     *            (mandatory)
     * @param webLogin
     *            true if application will log in to abas ERP web server
     * @param forceLicence
     *            true if application check out any available license
     */
    public DefaultEDPCredentialsProvider(String userName, String password, boolean webLogin, boolean forceLicence) {
        // A null web application means any licence not needing a client may be used.
        this(userName, password, webLogin, null, forceLicence);
    }
    
    /**
     * Constructor.
     * @param userName
     *            (mandatory)
     * @param password
     *            (mandatory)
     * @param webLogin
     *            true if application will log in to abas ERP web server
     * @param webApplication
    */
   public DefaultEDPCredentialsProvider(String userName, String password, boolean webLogin, String webApplication) {
       // Forced licence defaults to false.
       this(userName, password, webLogin, webApplication, false);
           
   }

    /**
     * Constructor.
     * @param userName
     *            (mandatory)
     * @param password
     *            (mandatory)
     * @param webLogin
     *            true if application will log in to abas ERP web server
     * @param webApplication
     *            name of the abas ERP application which is to be started (e.g. "abas.ewm.app"). If
     *            <code>null</code> any license not needing a client (typically edp) will be used.
     * @param forceLicence
     *            true if application check out any available license
     */
    public DefaultEDPCredentialsProvider(String userName, String password, boolean webLogin, String webApplication,
            boolean forceLicence) {
        super();
        this.userName = userName;
        this.password = password;
        this.webLogin = webLogin;
        this.webApplication = webApplication;
        this.forceLicence = forceLicence;
    }

    
    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean useWebLogin() {
        return webLogin;
    }

    @Override
    public String getWebApplication() {
        return webApplication;
    }

    @Override
    public boolean forceLicence() {
        return forceLicence;
    }

    /**
     * Has no effect; the given license type is ignored.
     * @param licenseType
     *            ignored
     * @return this object itself
     * @deprecated 
     */
    @Deprecated
    public DefaultEDPCredentialsProvider setLicenseType(String licenseType) {
        // Kept for compatibility; the argument is discarded and getLicenseType still returns null.
        return this;
    }

    /**
     * Just returns null.
     */
    @Override
    public final String getLicenseType() {
        // Final, so subclasses cannot supply a licence type.
        return null;
    }

}
