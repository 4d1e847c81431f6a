package alma.userrepository.roledirectory.ldap;

import alma.userrepository.roledirectory.RoleDirectorySession;

import java.util.logging.Logger;

import javax.naming.directory.DirContext;

/**
 * A role directory session that works through an LDAP context bound with the caller's credentials.
 */
public class LdapRoleDirectorySession implements RoleDirectorySession {

    /**
     * The bound context every operation of this session uses.
     */
    protected DirContext context;

    /**
     * The logger this session uses.
     */
    protected Logger myLogger;

    /**
     * Create a session on a bound context.
     * @param inContext a context bound with the caller's credentials
     * @param inLogger a logger for this session to use
     */
    public LdapRoleDirectorySession(DirContext inContext, Logger inLogger) {
        context = inContext;
        myLogger = inLogger;
    }
}
