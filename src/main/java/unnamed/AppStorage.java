package unnamed;

import android.os.Environment;

/** The app's folder on external storage: backups and external fonts live here. */
public final class AppStorage {
	public static String baseDir = Environment.getExternalStorageDirectory() + "/kst";
}
