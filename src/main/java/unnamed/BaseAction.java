/*
 * Holds one untyped value for subclasses and reports success on every execute.
 */
package unnamed;

/**
 * Base action that keeps the data handed to it and always returns true.
 */
public class BaseAction implements Action {

    /**
     * Holds whatever setData received. Subclasses read it as their callback or listener.
     */
    protected Object data;

    /**
     * Simple method that always returns true.
     *
     * @return always true
     */
    @Override
    public Boolean execute() {
        return true;
    }

    @Override
    public void setData(Object data) {
        // The last call wins, and no type is checked, so a value of the wrong type only fails when
        // a subclass casts it.
        this.data = data;
    }
}
