package unnamed;

/**
 * Class used to run an action paired with its corresponding factory.
 */
public class ActionRunner {

    /**
     * Creates the action for the given id and runs it.
     *
     * @param actionFactory factory used to create the action
     * @param actionId id passed to the factory
     * @param data optional data handed to the action before it runs
     * @return the result of the action, or false if no action could have been created.
     */
    public static Boolean runAction(ActionFactory actionFactory, Object actionId, Object data) {

        // Stays false when the factory yields no action.
        Boolean retVal = false;

        // actionFactory must not be null.
        Action action = actionFactory.create(actionId);


        //check if the action is known
        if(action != null) {
            // Null data is never passed on, so any data the action already holds is kept.
            if (data != null) {
                action.setData(data);
            }
            retVal = action.execute();
        }

        return retVal;

    }
}
