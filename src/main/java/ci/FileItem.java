package ci;

/**
 * One item the old phone sends, serialised with Gson: a file (data is its path, size its length),
 * an app (data is its APK's path), a contact or call-log entry (data is the entry as JSON), or a
 * batch of those entries (data is the batch as JSON). Types: 0 photo, 1 video, 2 contacts,
 * 3 call log, 4 app, 5 audio, 6 document.
 */
public class FileItem {
    private int type;
    private String name;
    private String data;
    private long size;
    private long count;
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** What the lists show: the file's name, or the app's label. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setLength(long length) {
        this.size = length;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
