/*
 * Tests the LDAP session factory against an in-memory LDAP server that is started once for the
 * class on the loopback address and loaded from directory.ldif. Before each test, the
 * ldap.providerUrl system property is set, and because ConnectionProperties prefers system
 * properties over the settings file, the factory reaches this server. After each test, that
 * property and the read-only password override are cleared so that no test's settings reach the
 * next one.
 */
package alma.userrepository.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alma.userrepository.addressbook.ldap.LdapAddressBookSession;
import alma.userrepository.errors.PermissionException;
import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.projectdirectory.ldap.LdapProjectDirectorySession;
import alma.userrepository.roledirectory.ldap.LdapRoleDirectorySession;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of LdapDirectorySessionFactory against an in-memory LDAP server filled from
 * directory.ldif.
 */
public class LdapDirectorySessionFactoryTest {

    private static InMemoryDirectoryServer server;
    private static String serverUrl;
    private final LdapDirectorySessionFactory factory =
        new LdapDirectorySessionFactory(Logger.getLogger("test"));

    @BeforeClass
    public static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        // Port 0 lets the listener pick a free port, so parallel runs do not clash.
        config.setListenerConfigs(
            InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, "src/test/resources/directory.ldif");
        server.startListening();
        // The real port is only known once the server is listening, so the URL is built after
        // startListening.
        serverUrl = "ldap://localhost:" + server.getListenPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.shutDown(true);
    }

    @Before
    public void pointAtServer() {
        System.setProperty("ldap.providerUrl", serverUrl);
    }

    @After
    public void clearSettings() {
        System.clearProperty("ldap.providerUrl");
        // Only nullIdBindsAsReadOnlyAccount sets this one; clearing it puts the file's value back
        // for the other tests.
        System.clearProperty("ldap.readOnlyUserPassword");
    }

    @Test
    public void opensAddressBookSession() throws Exception {
        assertTrue(factory.newAddressBookSession("alice", "alice-secret") instanceof LdapAddressBookSession);
    }

    @Test
    public void opensProjectDirectorySession() throws Exception {
        assertTrue(factory.newProjectDirectorySession("alice", "alice-secret") instanceof LdapProjectDirectorySession);
    }

    @Test
    public void opensRoleDirectorySession() throws Exception {
        assertTrue(factory.newRoleDirectorySession("bob", "bob-secret") instanceof LdapRoleDirectorySession);
    }

    @Test
    public void isAliveWhenServerAnswers() {
        assertTrue(factory.isAlive());
    }

    @Test
    public void authenticatesRightPair() throws Exception {
        assertTrue(factory.authenticate("bob", "bob-secret"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A bad pair surfaces differently on each path: opening a session throws
        // PermissionException, while authenticate answers false.
        assertThrows(PermissionException.class, () -> factory.newAddressBookSession("alice", "bob-secret"));
        assertFalse(factory.authenticate("alice", "bob-secret"));
    }

    @Test
    public void nullIdBindsAsReadOnlyAccount() throws Exception {
        // The given password is ignored: the read-only account's own one is used.
        assertNotNull(factory.newRoleDirectorySession(null, "any"));
        // With a wrong read-only password the bind now fails, which shows that the null id binds
        // with the configured read-only credentials.
        System.setProperty("ldap.readOnlyUserPassword", "not-its-password");
        assertThrows(PermissionException.class, () -> factory.newRoleDirectorySession(null, null));
    }

    @Test
    public void authenticateRefusesEmptyIdOrPassword() throws Exception {
        // An empty or null id and an empty password are each refused with false rather than an
        // exception.
        assertFalse(factory.authenticate("", "readonly"));
        assertFalse(factory.authenticate(null, "readonly"));
        assertFalse(factory.authenticate("alice", ""));
    }

    @Test
    public void unreachableServer() throws Exception {
        int port;
        // The socket claims a free port and closes when the try block ends, leaving a port where
        // nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("ldap.providerUrl", "ldap://localhost:" + port + "/");
        assertFalse(factory.isAlive());
        UserRepositoryException e = assertThrows(UserRepositoryException.class,
            () -> factory.newProjectDirectorySession("alice", "alice-secret"));
        // An unreachable server gives a plain UserRepositoryException, so callers can tell it
        // apart from refused credentials.
        assertFalse(e instanceof PermissionException);
    }
}
