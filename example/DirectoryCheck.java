import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.shared.LdapDirectorySessionFactory;

import java.util.logging.Logger;

/**
 * Uses the library as a caller would: checks the server and a user's password, then opens that
 * user's sessions. Run after the build:
 * java -cp target/classes example/DirectoryCheck.java <user id> <password>
 */
public class DirectoryCheck {

    /**
     * @param inArgs the user id and password
     */
    public static void main(String[] inArgs) {
        LdapDirectorySessionFactory factory = new LdapDirectorySessionFactory(Logger.getLogger("DirectoryCheck"));
        System.out.println("isAlive: " + factory.isAlive());
        try {
            System.out.println("authenticate: " + factory.authenticate(inArgs[0], inArgs[1]));
            System.out.println(factory.newAddressBookSession(inArgs[0], inArgs[1]).getClass().getName());
            System.out.println(factory.newProjectDirectorySession(inArgs[0], inArgs[1]).getClass().getName());
            System.out.println(factory.newRoleDirectorySession(inArgs[0], inArgs[1]).getClass().getName());
        } catch (UserRepositoryException e) {
            System.out.println(e);
            System.exit(1);
        }
    }
}
