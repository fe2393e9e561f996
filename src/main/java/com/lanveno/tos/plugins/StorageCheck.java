/*
 * Reports total, free and used space, in whole megabytes rounded down, for either the system root
 * directory or external storage, as chosen by the flag.
 */
package com.lanveno.tos.plugins;

import android.os.Environment;
import android.os.StatFs;

public class StorageCheck {

    public static int Total(boolean isRootDirectory) {
        StatFs stat;
        if (isRootDirectory) {
            stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        } else {
            stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // The count is widened to long before multiplying, so volumes above 2 GB don't overflow
        // int.
        long totalSize = (long) stat.getBlockCount() * stat.getBlockSize();
        return (int) (totalSize / 1024 / 1024);
    }

    public static int Free(boolean isRootDirectory) {
        StatFs stat;
        if (isRootDirectory) {
            stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        } else {
            stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        long totalSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        return (int) (totalSize / 1024 / 1024);
    }

    public static int Busy(boolean isRootDirectory) {
        StatFs stat;
        if (isRootDirectory) {
            stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        } else {
            stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        long totalSize = (long) stat.getBlockCount() * stat.getBlockSize();
        totalSize = totalSize / 1024 / 1024;

        long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        free = free / 1024 / 1024;

        // Total and free are each rounded down before subtracting. A total of 10.1 MB gives 10 and
        // free of 3.9 MB gives 3, so this returns 7, while the used bytes are 6.2 MB.
        return (int) (totalSize - free);
    }

}
