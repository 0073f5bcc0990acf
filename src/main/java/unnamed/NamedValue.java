/*
 * Holds one string, set at construction and never changed afterwards.
 */
package unnamed;

/// Holds a single string
public class NamedValue {
    private final String name;

    public NamedValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
