package alma.userrepository.errors;

/**
 * Thrown when the repository refuses the given credentials.
 */
public class PermissionException extends UserRepositoryException {

    /**
     * Create an exception with a message and its cause.
     * @param inMessage what was refused
     * @param inCause the exception that caused it
     */
    public PermissionException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
