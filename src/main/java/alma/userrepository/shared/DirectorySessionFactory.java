package alma.userrepository.shared;

import alma.userrepository.addressbook.AddressBookSession;
import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.projectdirectory.ProjectDirectorySession;
import alma.userrepository.roledirectory.RoleDirectorySession;

import java.util.logging.Logger;

/**
 * The base of every factory that opens sessions on a user repository.
 */
public abstract class DirectorySessionFactory {

    /**
     * The logger this factory and its subclasses use.
     */
    protected Logger myLogger;

    /**
     * Create a factory that logs to the given logger.
     * @param inLogger a logger for this factory to use.
     */
    public DirectorySessionFactory(Logger inLogger) {
        myLogger = inLogger;
    }

    /**
     * Open an address book session bound with the given credentials.
     * @param inUserId a user id, or null or empty for the read-only account
     * @param inUserPassword that user's password
     * @return a new address book session
     */
    public abstract AddressBookSession newAddressBookSession(String inUserId, String inUserPassword) throws UserRepositoryException;

    /**
     * Open a project directory session bound with the given credentials.
     * @param inUserId a user id, or null or empty for the read-only account
     * @param inUserPassword that user's password
     * @return a new project directory session
     */
    public abstract ProjectDirectorySession newProjectDirectorySession(String inUserId, String inUserPassword) throws UserRepositoryException;

    /**
     * Open a role directory session bound with the given credentials.
     * @param inUserId a user id, or null or empty for the read-only account
     * @param inUserPassword that user's password
     * @return a new role directory session
     */
    public abstract RoleDirectorySession newRoleDirectorySession(String inUserId, String inUserPassword) throws UserRepositoryException;

    /**
     * Check that the directory server answers.
     * @return true if the directory server is alive
     */
    public abstract boolean isAlive();

    /**
     * Check a user's id and password.
     * @param inUserId a user id to authenticate with
     * @param inUserPassword a user password to authenticate with
     * @return true if the pair is valid for this repository
     */
    abstract boolean authenticateImpl(String inUserId, String inUserPassword) throws UserRepositoryException;

    /**
     * Check a user's id and password; the public entry to authenticateImpl.
     * @param inUserId a user id to authenticate with
     * @param inUserPassword a user password to authenticate with
     * @return true if the pair is valid for this repository
     */
    public boolean authenticate(String inUserId, String inUserPassword) throws UserRepositoryException {
        return authenticateImpl(inUserId, inUserPassword);
    }
}
