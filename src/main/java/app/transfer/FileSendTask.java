/*
 * Gives a received transfer file its intended name. A task built from a Data payload renames the
 * payload's file within its directory; if that fails, it copies the content through its Uri and
 * deletes the original. A task built from a file id renames the file named by that id in the
 * nearby directory. Names that would leave the directory are ignored, and an existing target leads
 * to a time-prefixed name. run performs the rename and then decrements the shared runningCount.
 */
package app.transfer;

import android.net.Uri;

import common.AppInfo;
import com.prilevan.switcher.App;
import com.huawei.hms.nearby.transfer.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileSendTask implements Runnable {
    /**
     * Shared by all tasks; each run lowers it by one after its rename.
     */
    public static final AtomicInteger
            runningCount = new AtomicInteger(0);
    public Data data;
    public final String fileName;
    /**
     * Boxed so that null means the task has no id, which cancel relies on.
     */
    public Long fileId;

    public FileSendTask(Data data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }

    public FileSendTask(long fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    /**
     * Removes the content entry first, then the file on disk if it is still there.
     */
    public static void cleanup(Uri uri, File oldFile) {
        App.instance.getContentResolver()
                .delete(uri, null, null);
        if (oldFile.exists()) {
            oldFile.delete();
        }
    }

    // Fallback when the rename fails: copy the received content into newFile.
    public final void copyUriToFile(File newFile, File oldFile) {
        if (data == null) return;
        final Uri uri = data.asFile().asUri();
        if (uri == null) return;
        InputStream inputStream = null;
        boolean copied = false;
        try {
            inputStream = App.instance.getContentResolver()
                    .openInputStream(uri);
            if (inputStream != null) {
                final FileOutputStream out =
                        new FileOutputStream(newFile);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
                // Set only after the output stream has been flushed and closed, so a failed copy
                // keeps the original.
                copied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The received original is removed only once the copy has completed.
            if (copied) {
                cleanup(uri, oldFile);
            }
        }
    }

    /**
     * The file name in dir. An existing file is not overwritten: the current millis is put in
     * front, e.g. prefix 123 turns "a.txt" into "123a.txt".
     */
    private static File unusedFile(File dir, String name) {
        File file = new File(dir, name);
        return file.exists() ? new File(dir, System.currentTimeMillis() + name) : file;
    }

    public final void renameFile() {
        final String newName = this.fileName;
        if (data != null && newName != null && isPlainName(newName)) {
            final File oldFile = data.asFile().asJavaFile();
            File newFile = unusedFile(oldFile.getParentFile(), newName);
            boolean renamed = false;
            try {
                renamed = oldFile.renameTo(newFile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in the finally block so the copy fallback also runs when renameTo throws
                // instead of returning false.
                if (!renamed) {
                    copyUriToFile(newFile, oldFile);
                }
            }
            if (renamed) {
                AppInfo.log("onReceived: 重命名成功 "
                        + newFile.getName());
            }
        }
        if (fileId != null && newName != null && isPlainName(newName)) {
            // The received file is named by the decimal id; for example, id 42 is looked for as
            // "42".
            final String oldName = String.valueOf(fileId);
            final String parent = App.getNearbyDir();
            File oldFile = new File(parent, oldName);
            if (oldFile.exists()) {
                oldFile.renameTo(unusedFile(new File(parent), newName));
            }
        }
    }

    /**
     * Accepts only a bare file name: "", ".", ".." and any name with a separator fail. For
     * example, "dir/a.txt" has getName "a.txt" and is rejected.
     */
    private static boolean isPlainName(String name) {
        return !name.isEmpty()
                && !".".equals(name)
                && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Drops a task that could not be queued: it forgets its data, so nothing is renamed.
     */
    public final void cancel() {
        data = null;
        fileId = null;
    }

    @Override
    public final void run() {
        renameFile();
        // Decremented on every run, including a cancelled task that renames nothing.
        runningCount.decrementAndGet();
    }
}
