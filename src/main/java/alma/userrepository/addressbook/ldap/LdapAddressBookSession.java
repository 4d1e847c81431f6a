package alma.userrepository.addressbook.ldap;

import alma.userrepository.addressbook.AddressBookSession;
import alma.userrepository.roledirectory.RoleDirectorySession;

import java.util.logging.Logger;

import javax.naming.directory.DirContext;

/**
 * An address book session that works through an LDAP context bound with the caller's credentials.
 */
public class LdapAddressBookSession implements AddressBookSession {

    /**
     * The bound context every operation of this session uses.
     */
    protected DirContext context;

    /**
     * A role directory session opened with the same credentials.
     */
    protected RoleDirectorySession roleDirectorySession;

    /**
     * The logger this session uses.
     */
    protected Logger myLogger;

    /**
     * Create a session on a bound context.
     * @param inContext a context bound with the caller's credentials
     * @param inRoleDirectorySession a role directory session with the same credentials
     * @param inLogger a logger for this session to use
     */
    public LdapAddressBookSession(DirContext inContext, RoleDirectorySession inRoleDirectorySession, Logger inLogger) {
        context = inContext;
        roleDirectorySession = inRoleDirectorySession;
        myLogger = inLogger;
    }
}
