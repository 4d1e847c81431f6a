package alma.userrepository.projectdirectory;

/**
 * A cache of sequence numbers, one per factory, shared by its project directory sessions.
 */
public class SequenceNumberCache {
}
