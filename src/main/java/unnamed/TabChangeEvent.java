/*
 * Tab event whose type is fixed at construction and whose optional position stays null until
 * setPosition is called.
 */
package unnamed;

public class TabChangeEvent {
    TabEventType eventType;
    Integer position;

    public TabChangeEvent(TabEventType eventType) {
        this.eventType = eventType;
    }

    public TabEventType getEventType() {
        return eventType;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
