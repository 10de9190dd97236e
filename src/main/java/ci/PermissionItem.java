package ci;

/**
 * A permission MainActivity asks for, with the title and description its overlay shows.
 */
public class PermissionItem {
    private final String permission;
    private final String title;
    private final String description;

    public PermissionItem(String permission, String title, String description) {
        this.permission = permission;
        this.title = title;
        this.description = description;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
