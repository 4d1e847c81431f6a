package alma.userrepository.errors;

/**
 * Thrown when an operation on the user repository fails.
 */
public class UserRepositoryException extends Exception {

    /**
     * Create an exception with a message and its cause.
     * @param inMessage what went wrong
     * @param inCause the exception that caused it
     */
    public UserRepositoryException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
