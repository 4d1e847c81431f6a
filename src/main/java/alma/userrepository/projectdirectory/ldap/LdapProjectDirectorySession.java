package alma.userrepository.projectdirectory.ldap;

import alma.userrepository.projectdirectory.ProjectDirectorySession;
import alma.userrepository.projectdirectory.SequenceNumberCache;

import java.util.logging.Logger;

import javax.naming.directory.DirContext;

/**
 * A project directory session that works through an LDAP context bound with the caller's
 * credentials.
 */
public class LdapProjectDirectorySession implements ProjectDirectorySession {

    /**
     * The bound context every operation of this session uses.
     */
    protected DirContext context;

    /**
     * The logger this session uses.
     */
    protected Logger myLogger;

    /**
     * The cache of the factory that made this session.
     */
    protected SequenceNumberCache sequenceNumberCache;

    /**
     * The submission period this session works in; null while it is unset.
     */
    protected String submissionPeriod = null;

    /**
     * Create a session on a bound context.
     * @param inContext a context bound with the caller's credentials
     * @param inLogger a logger for this session to use
     * @param inSequenceNumberCache the cache of the factory that made this session
     */
    public LdapProjectDirectorySession(DirContext inContext, Logger inLogger, SequenceNumberCache inSequenceNumberCache) {
        context = inContext;
        myLogger = inLogger;
        sequenceNumberCache = inSequenceNumberCache;
    }

    /**
     * Put the submission period back to its unset start.
     */
    public void resetSubmissionPeriod() {
        submissionPeriod = null;
    }
}
