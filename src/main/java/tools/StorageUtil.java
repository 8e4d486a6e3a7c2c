/*
 * Reports the size and free space of the file system that holds the app's files directory.
 */
package tools;

import android.content.Context;
import android.os.StatFs;

public class StorageUtil {
    private static final double GB = 1024.0 * 1024.0 * 1024.0;

    /**
     * Total and free space of the app's storage, in GB.
     */
    public static Double[] getStorageSpace(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // Dividing by the double constant keeps fractions: 1610612736 bytes gives 1.5.
        return new Double[]{stat.getTotalBytes() / GB, stat.getAvailableBytes() / GB};
    }
}
