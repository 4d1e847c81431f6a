package alma.userrepository.projectdirectory;

/**
 * A project directory session on the user repository.
 */
public interface ProjectDirectorySession {
}
