/*
 * Builds on an existing Event passed to the superclass constructor, adding name, title, type and
 * count fields.
 */
package app.net;

public class ResponseRecord extends Event {
    public int count;
    public String name;
    public String type;
    public String title;

    public ResponseRecord(Event event, String name, String title, int count, String type) {
        super(event);
        this.title = title;
        this.count = count;
        this.name = name;
        this.type = type;
    }

}
