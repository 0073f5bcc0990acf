package unnamed;

/**
 * Interface for using a class as factory of {@link Action} instances.
 */
public interface ActionFactory {

    /**
     * Creates the action for the passed id.
     *
     * @param actionId id of the action that can be handled
     * @return the action or null if it could not have been created
     */
    Action create(Object actionId);
}
