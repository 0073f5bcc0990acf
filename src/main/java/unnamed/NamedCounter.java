/*
 * NamedCounter pairs a name fixed at construction with an int count that starts at zero and is
 * replaced by setCount rather than incremented.
 */
package unnamed;

public class NamedCounter {

    public NamedCounter(String name) {
        this.name = name;
    }

    private String name;

    public String getName() { return name; }
    
    private int count;
    
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
