/*
 * Supplies one identifier per app install and remembers whether this process created it. id()
 * looks in app preferences first, then in a file under the files directory, and only then
 * generates a new value. Whatever it finds or makes is written to preferences and cached in a
 * static field, so later calls return it without I/O. isFirstInstall only reflects what the latest
 * id() lookup in this process decided, so it must be read after id().
 */
package com.lanrato.h5gamessdk.utils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

/**
 * Returns a unique ID for the current app install.
 * 
 */
public class Installation {
	private static final String	INSTALLATION	= "SQGameH5SDK_INSTALLATION";
	private static String		sID				= null;
	/**
	 * Because the field is static, it starts false in each process and only id() sets it.
	 */
	private static boolean		isFirst			= false;

	public synchronized static String id(Context context) {
		if (sID == null) {
			String cache = readInstallationSP(context);
			if (cache != null) {
				sID = cache;
                isFirst = false;
			} else {
				File installation = new File(context.getFilesDir(), INSTALLATION);
				try {
					if (!installation.exists()) {
						sID = generateId(context);
                        isFirst = true;
					} else {
						sID = readInstallationFile(installation);
						// The file's value moves into preferences, which id() checks first on
						// later launches.
						installation.delete();
                        isFirst = false;
					}
					writeInstallationSP(context, sID);
				} catch (Exception e) {
					// Any failure, such as a failed package lookup or read error, reaches the
					// caller as an unchecked exception.
					throw new RuntimeException(e);
				}
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes);
		} finally {
			f.close();
		}
	}

	@SuppressWarnings("unused")
	private static void writeInstallationFile(File installation, Context context) throws IOException,
			PackageManager.NameNotFoundException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = generateId(context);
		out.write(id.getBytes());
		out.close();
	}

	private static String generateId(Context context) throws PackageManager.NameNotFoundException {
		String id = "";
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// The value is the first install time in milliseconds, a dash and a random number, for
			// example "1500000000000-8123456789012345678".
			id = packageInfo.firstInstallTime + "-" + Math.abs(new Random().nextLong());
		} else {
			id = UUID.randomUUID().toString();
		}
		return id;
	}

	private static String readInstallationSP(Context context) {
		return ApplicationPrefUtils.getString(context, "SQSDK_INSTALLATION", null);
	}

	@SuppressWarnings("unused")
	private static void writeInstallationSP(Context context) throws PackageManager.NameNotFoundException {
		writeInstallationSP(context, generateId(context));
	}

	@SuppressLint("CommitPrefEdits")
	private static void writeInstallationSP(Context context, String id) throws PackageManager.NameNotFoundException {
		ApplicationPrefUtils.setString(context, "SQSDK_INSTALLATION", id);
	}

    public static boolean isFirstInstall(Context context) {
        return isFirst;
    }
}
