package ci;

import android.graphics.drawable.Drawable;

/**
 * A received APK in AppManagerActivity: label, icon, its file, and its status against the installed
 * apps (0 not installed, 1 installed at this version or newer, 2 the APK is newer).
 */
public class AppItem {
    private String name;
    private String sourcePath;
    private Drawable icon;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
