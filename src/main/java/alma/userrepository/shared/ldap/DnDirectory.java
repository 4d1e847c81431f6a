package alma.userrepository.shared.ldap;

/**
 * The distinguished names of the directory tree.
 */
public class DnDirectory {

    /**
     * The base of the directory tree.
     */
    public static final String BASE = "dc=example,dc=org";

    /**
     * The branch that holds one entry per user.
     */
    public static final String PEOPLE = "ou=people," + BASE;

    /**
     * @param inUserId a user id
     * @return the DN of that user's entry
     */
    public static String getUserDn(String inUserId) {
        return "uid=" + inUserId + "," + PEOPLE;
    }
}
