/*
 * Maps each notification content category to its fixed string code, read through getTypeValue.
 */
package third.push;

public enum NotificationContentType {
    SYSTEM("100"),
    LIKE("200"),
    COMMENT("300"), //评论
    REPLY("400"), //回复
    ATTENTION("500");//关注

    private String typeValue;

    NotificationContentType(String type) {
        this.typeValue = type;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
