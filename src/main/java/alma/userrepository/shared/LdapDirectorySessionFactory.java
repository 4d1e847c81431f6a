package alma.userrepository.shared;

import alma.userrepository.addressbook.AddressBookSession;
import alma.userrepository.addressbook.ldap.LdapAddressBookSession;
import alma.userrepository.errors.PermissionException;
import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.projectdirectory.ProjectDirectorySession;
import alma.userrepository.projectdirectory.SequenceNumberCache;
import alma.userrepository.projectdirectory.ldap.LdapProjectDirectorySession;
import alma.userrepository.roledirectory.RoleDirectorySession;
import alma.userrepository.roledirectory.ldap.LdapRoleDirectorySession;
import alma.userrepository.shared.ldap.ConnectionProperties;
import alma.userrepository.shared.ldap.DnDirectory;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

/**
 * Sessions from this factory bind with the caller's credentials, or with the configured read-only
 * account when no user id is given.
 */
public class LdapDirectorySessionFactory extends DirectorySessionFactory {

    /**
     * The connection properties contain connection parameters such as the host of the ldap server.
     * The field is static and shared by every session that is established.
     */
    protected static ConnectionProperties connectionProperties = null;

    /**
     * One cache per factory, passed to every project directory session this factory creates.
     */
    private SequenceNumberCache sequenceNumberCache;

	/**
     * Create a new LdapDirectorySessionFactory configured correctly
     * @param inLogger a logger for this factory to use.
     */
    public LdapDirectorySessionFactory(Logger inLogger) {
        super(inLogger);
        sequenceNumberCache = new SequenceNumberCache();
        connectionProperties = ConnectionProperties.getInstance();
    }


    /* (non-Javadoc)
     * @see alma.userrepository.shared.DirectorySessionFactory#newAddressBookSession(java.lang.String, java.lang.String)
     */
    public AddressBookSession newAddressBookSession(String inUserId, String inUserPassword) throws UserRepositoryException {
        // A null or empty id yields an empty DN, which getContext replaces with the read-only
        // account.
        String userDn = getUserDn(inUserId);
        DirContext context = getContext(userDn, inUserPassword);

        // This opens a second, separate connection with the same credentials, so a bad password
        // fails here too.
        RoleDirectorySession rds;
        try {
            rds = newRoleDirectorySession(inUserId, inUserPassword);
        } catch (UserRepositoryException e) {
            // The address book context is released before the failure is passed on.
            try {
                context.close();
            } catch (NamingException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }

        /** 
         * Create a new session that will perform all future operations using the provided permissions.
         */
        AddressBookSession outSession =
            new LdapAddressBookSession(context, rds, myLogger);

        return outSession;
    }


    /* (non-Javadoc)
     * @see alma.userrepository.shared.DirectorySessionFactory#newProjectDirectorySession(java.lang.String, java.lang.String)
     */
    public ProjectDirectorySession newProjectDirectorySession(String inUserId, String inUserPassword) throws UserRepositoryException {
        String userDn = getUserDn(inUserId);
        DirContext context = getContext(userDn, inUserPassword);

        /** 
         * Create a new session that will perform all future operations using the provided permissions.
         */
        LdapProjectDirectorySession outSession =
            new LdapProjectDirectorySession(context, myLogger, sequenceNumberCache);

        // Called on the new session before it is handed to the caller.
        outSession.resetSubmissionPeriod();

        return outSession;
    }

    /* (non-Javadoc)
     * @see alma.userrepository.shared.DirectorySessionFactory#newRoleDirectorySession(java.lang.String, java.lang.String)
     */
    public RoleDirectorySession newRoleDirectorySession(String inUserId, String inUserPassword) throws UserRepositoryException {
        String userDn = getUserDn(inUserId);
        DirContext context = getContext(userDn, inUserPassword);

        /** 
         * Create a new session that will perform all future operations using the provided permissions.
         */
        LdapRoleDirectorySession outSession =
            new LdapRoleDirectorySession(context, myLogger);

        return outSession;
    }

    /* (non-Javadoc)
     * @see alma.userrepository.shared.DirectorySessionFactory#isAlive()
     */
    public boolean isAlive() {
        // Stays false on any naming failure, so callers get a boolean instead of an exception.
        boolean alive = false;

        // Set up a Java Environment detailing connection properties to the Ldap server.
        Hashtable<String,String> env = new Hashtable<String,String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, connectionProperties.getInitialFactory());
        env.put(Context.SECURITY_AUTHENTICATION, connectionProperties.getAuthentication());
        env.put(DirContext.STATE_FACTORIES, connectionProperties.getStateFactory());
        env.put(DirContext.OBJECT_FACTORIES, connectionProperties.getObjectFactory());
        
        // No principal or credentials are set here, so this check does not depend on any user
        // account.
        env.put(Context.PROVIDER_URL, connectionProperties.getProviderUrl());

        try {

            // Connect using these environment variables.
            DirContext ctx = new InitialDirContext(env);
            SearchControls controls = new SearchControls();
            // OBJECT_SCOPE with an empty name examines only the root entry, keeping the probe to a
            // single entry.
            controls.setSearchScope(SearchControls.OBJECT_SCOPE);

            // specify search filter. The relative name is always empty here, so the searched
            // object is just the root itself. OpenLDAProotDSE is the class for the root
            // directory
            String searchFilter="(objectClass=OpenLDAProotDSE)";
           
            myLogger.fine("Searching root context using the filter '"+searchFilter+"'");

            // perform search; the results and the context are closed even when it fails
            try {
                ctx.search("", searchFilter, controls).close();
            } finally {
                ctx.close();
            }

            // If this code is reached, the directory server is alive.
            alive = true;
        } catch (NamingException e) {
            // Connection and search failures both end here and make the method return false.
            myLogger.log(Level.SEVERE, "Unexpected exception: ", e);
        }

        return alive;
    }

    /**
     * Create a userDn from an inUserId.
     * @param inUserId a user id
     * @return a user dn constructed using that id
     */
    protected String getUserDn(String inUserId) {
        // The empty string is the marker getContext uses to fall back to the read-only account.
        String outUserDn = "";
        if ((inUserId != null) && (!inUserId.equals(""))) {
            outUserDn = DnDirectory.getUserDn(inUserId);
        }

        return outUserDn;
    }

    /**
     * Create a DirContext from a directory server using the supplied user, password pair.
     * @param inUserDn A dn of a user. This can be created using getUserDn.
     * @param inUserPassword that users password.
     * @return a authenticated DirContext from a server
     */
    protected DirContext getContext(String inUserDn, String inUserPassword) throws UserRepositoryException {
        DirContext outContext = null;

        Hashtable<String,String> env = new Hashtable<String,String>();
        
        // Nulls are turned into empty strings first so the check below also covers them.
        if (inUserDn == null) {
        	inUserDn = "";
        }
        if (inUserPassword == null) {
        	inUserPassword = "";
        }
        // An empty DN switches both name and password to the read-only account; a password passed
        // with an empty DN is ignored.
        if ("".equals(inUserDn)) {
        	inUserDn = connectionProperties.getReadOnlyUserName();
        	inUserPassword = connectionProperties.getReadOnlyUserPassword();
        }

        env.put(Context.INITIAL_CONTEXT_FACTORY, connectionProperties.getInitialFactory());
        env.put(Context.SECURITY_AUTHENTICATION, connectionProperties.getAuthentication());
        env.put(DirContext.STATE_FACTORIES, connectionProperties.getStateFactory());
        env.put(DirContext.OBJECT_FACTORIES, connectionProperties.getObjectFactory());

        env.put(Context.PROVIDER_URL, connectionProperties.getProviderUrl());
        env.put(Context.SECURITY_PRINCIPAL, inUserDn);
        env.put(Context.SECURITY_CREDENTIALS, inUserPassword);

        try {
            myLogger.fine("Connecting to server "+connectionProperties.getProviderUrl()+" with username '"+inUserDn+"'");
            outContext = new InitialDirContext(env);
            myLogger.finer("Connection established.");
            
        } catch (AuthenticationException e) {
            myLogger.info("Incorrect login attempt for user '"+inUserDn+"'.");
            throw new PermissionException("Invalid credentials", e);
        } catch (NamingException e) {
            myLogger.log(Level.SEVERE,"Unexpected error occurred: ",e);
            throw new UserRepositoryException("Unexpected error occurred while creating project directory session", e);
        } 

        return outContext;
    }

   
    /**
     * Attempts to login to the ldap server with the given credentials. This will either return a
     * boolean stating whether the authentication was successful or not 
     * @param inUserId a user id to authenticate with
     * @param inUserPassword a user password to authenticate with
     * @return true if the inUserName and inUserPassword are valid for this ldap repository
     */
    boolean authenticateImpl(String inUserId, String inUserPassword) throws UserRepositoryException {
        boolean outResult = false;

        DirContext dc = null;

        try {
            // Both values must be non-empty: an empty id would map to the read-only account and
            // report success for no real user.
            if (inUserId != null && inUserPassword != null && !"".equals(inUserId) && !"".equals(inUserPassword)) {
                dc = getContext(getUserDn(inUserId), inUserPassword);
                // Reached only if getContext returned without throwing, which means the bind
                // succeeded.
                outResult = true;
            }
        } catch (PermissionException e) {
            // do nothing since false was already assigned
        } finally {
            // The context exists only to test the login, so it is closed on every path that opened
            // it.
            if (dc != null) {
                try {
                    dc.close();
                } catch (NamingException e) {
                    myLogger.log(Level.SEVERE,"Unexpected error occurred: ",e);
                    // A failed close is reported as an error even though the login itself
                    // succeeded.
                    throw new UserRepositoryException("Unexpected error occurred while creating project directory session", e);
                }
            }
        }

        return outResult;
    }
}
