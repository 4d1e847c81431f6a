package alma.userrepository.roledirectory;

/**
 * A role directory session on the user repository.
 */
public interface RoleDirectorySession {
}
