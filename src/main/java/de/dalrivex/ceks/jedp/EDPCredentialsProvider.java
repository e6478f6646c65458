/*
 * Describes the login data for a connection and lets the implementation pick its kind. The default
 * getCredentialsType reports a web login when one is asked for or a web application is set, and an
 * ERP login otherwise. The nested Builder collects the user name, the password or access token,
 * and the web application, and tracks the chosen kind. Its build method checks the combination and
 * returns a matching provider.
 */
package de.dalrivex.ceks.jedp;

public interface EDPCredentialsProvider {
	/**
	 * Never yields OAUTH2_ACCESS_TOKEN on its own; an implementation must override this method to
	 * report that kind.
	 */
	default public CredentialsType getCredentialsType(){
		return useWebLogin() || getWebApplication() != null ? CredentialsType.WEB_LOGIN : CredentialsType.ERP_LOGIN;
	}

	public String getUserName();

	public String getPassword();

	public boolean useWebLogin();

	public String getWebApplication();

	@Deprecated
	default public boolean forceLicence() {
		return false;
	}

	@Deprecated
	default public String getLicenseType() {
		return null;
	}

	/**
	 * Each kind carries a numeric code from 0 to 2, returned by getEDPCode.
	 */
	public enum CredentialsType {
		ERP_LOGIN(0),
		WEB_LOGIN(1),
		OAUTH2_ACCESS_TOKEN(2);

		private final int edpCode;

		CredentialsType(int edpCode) {
			this.edpCode = edpCode;
		}

		public int getEDPCode(){
			return edpCode;
		}
	}

	public static class Builder {
		private String userName;
		private String password;
		private String webApplication;
		private CredentialsType credentialsType = CredentialsType.ERP_LOGIN;

		public Builder setUserName(String userName) {
			this.userName = userName;
			return this;
		}

		public Builder setPassword(String password) {
			this.password = password;
			return this;
		}

		/**
		 * Stores the token in the password field and switches to the OAuth2 kind. A later
		 * setWebApplication with a non-null value switches the kind back to WEB_LOGIN, and the
		 * token is then kept as the password.
		 */
		public Builder setAccessToken(String accessToken){
			setPassword(accessToken);
			setCredentialsType(CredentialsType.OAUTH2_ACCESS_TOKEN);
			return this;
		}

		/**
		 * A null value leaves the chosen kind unchanged.
		 */
		public Builder setWebApplication(String webApplication) {
			this.webApplication = webApplication;
			if (webApplication != null){
				setCredentialsType(CredentialsType.WEB_LOGIN);
			}
			return this;
		}

		/**
		 * Ignores its argument and only returns the builder.
		 */
		public Builder setLicenseType(String licenseType) {
			return this;
		}

		public Builder setCredentialsType(CredentialsType credentialsType) {
			if (credentialsType == null){
				throw new IllegalArgumentException("credentialsType must not be null.");
			}
			this.credentialsType = credentialsType;
			return this;
		}

		/**
		 * Checks depend on the kind: OAuth2 rejects a user name or web application, and ERP
		 * rejects a web application. WEB_LOGIN passes all three values on, nulls included.
		 */
		public EDPCredentialsProvider build() {
			switch (credentialsType){
				case OAUTH2_ACCESS_TOKEN: {
					if (userName != null){
						throw new IllegalArgumentException("oauth2 login does not support user name.");
					}
					if (webApplication != null){
						throw new IllegalArgumentException("oauth2 login does not support web application.");
					}
					return new OAuth2CredentialsProvider().setAccessToken(password);
				}
				case WEB_LOGIN:
					return new WebLoginCredentialsProvider(userName, password, webApplication);
				default:
					if (webApplication != null){
						throw new IllegalArgumentException("erp login does not support web application.");
					}
					return new DefaultEDPCredentialsProvider(userName, password);
			}
		}

	}
}
