package common;

import java.util.Map;

/**
 * A membership product of the server config (CoreApplication.getMemberProducts); the extra
 * "Default" marks the one chosen at first.
 */
public class MemberProduct {
    private int id;
    private String name;
    private String price;
    private Map<String, String> extras;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
