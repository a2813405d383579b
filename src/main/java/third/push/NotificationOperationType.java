/*
 * Pairs each notification operation, show or nothing, with its string code from getTypeValue.
 */
package third.push;

public enum NotificationOperationType {
    SHOW("1"),
    NOTHING("2");

    private String typeValue;
    NotificationOperationType(String type) {
        this.typeValue = type;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
