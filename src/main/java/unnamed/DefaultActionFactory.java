/*
 * This base factory creates no action, so ActionRunner.runAction returns false for any id.
 */
package unnamed;

public class DefaultActionFactory implements ActionFactory {

    @Override
    public Action create(Object data) {
        return null;
    }
}
