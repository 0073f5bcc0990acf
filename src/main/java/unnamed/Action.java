package unnamed;

/**
 * A runnable unit. When data is given, setData is called before execute.
 */
public interface Action {

    void setData(Object data);

    /**
     * Runs the action.
     *
     * @return the result of the action
     */
    Boolean execute();
}
