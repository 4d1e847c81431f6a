package alma.userrepository.shared.ldap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The parameters for connecting to the LDAP server, read from userrepository.properties on the
 * class path. A system property of the same key overrides a value of the file.
 */
public class ConnectionProperties {

    /**
     * The one instance every session shares.
     */
    private static final ConnectionProperties instance = new ConnectionProperties();

    /**
     * The values read from the file.
     */
    private final Properties properties = new Properties();

    /**
     * Read the settings file.
     */
    private ConnectionProperties() {
        try (InputStream in = ConnectionProperties.class.getResourceAsStream("/userrepository.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read userrepository.properties", e);
        }
    }

    /**
     * @return the one shared instance
     */
    public static ConnectionProperties getInstance() {
        return instance;
    }

    /**
     * Look a key up, first among the system properties, then in the file.
     * @param inKey a key of the settings file
     * @return its value
     */
    private String get(String inKey) {
        return System.getProperty(inKey, properties.getProperty(inKey));
    }

    /**
     * @return the URL of the LDAP server
     */
    public String getProviderUrl() {
        return get("ldap.providerUrl");
    }

    /**
     * @return the JNDI initial context factory class
     */
    public String getInitialFactory() {
        return get("ldap.initialFactory");
    }

    /**
     * @return the JNDI authentication mechanism
     */
    public String getAuthentication() {
        return get("ldap.authentication");
    }

    /**
     * @return the JNDI state factories, a colon-separated list
     */
    public String getStateFactory() {
        return get("ldap.stateFactory");
    }

    /**
     * @return the JNDI object factories, a colon-separated list
     */
    public String getObjectFactory() {
        return get("ldap.objectFactory");
    }

    /**
     * @return the DN of the read-only account
     */
    public String getReadOnlyUserName() {
        return get("ldap.readOnlyUserName");
    }

    /**
     * @return the password of the read-only account
     */
    public String getReadOnlyUserPassword() {
        return get("ldap.readOnlyUserPassword");
    }
}
