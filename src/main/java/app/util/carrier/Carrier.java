/*
 * Enum constants that each carry a code string, set through the constructor.
 */
package app.util.carrier;

public enum Carrier {
    CN1("460"),
    CN2("461"),
    ;
    Carrier(String code) {
        this.code = code;
    }

    public String code;
}
