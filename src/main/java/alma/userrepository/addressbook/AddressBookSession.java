package alma.userrepository.addressbook;

/**
 * An address book session on the user repository.
 */
public interface AddressBookSession {
}
