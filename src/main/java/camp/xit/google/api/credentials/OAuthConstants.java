package camp.xit.google.api.credentials;

/**
 * Token type and authorization scheme share the value "Bearer" but are kept under separate names.
 */
final class OAuthConstants {

    /**
     * JWT Bearer grant type.
     */
    public static final String JWT_BEARER_GRANT = "urn:ietf:params:oauth:grant-type:jwt-bearer";

    /**
     * Basic OAuth 2.0 bearer token type.
     */
    public static final String BEARER_TOKEN_TYPE = "Bearer";

    /**
     * Basic OAuth 2.0 bearer authorization scheme.
     */
    public static final String BEARER_AUTHORIZATION_SCHEME = "Bearer";

}
