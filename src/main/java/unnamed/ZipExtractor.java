/*
 * Unpacks a zip archive into a destination folder and reports coarse progress through an
 * UnzipTask. It then unpacks each .zip entry it wrote into a folder named after that file without
 * the extension. extract turns any exception into false; extractZipEntries does the recursive
 * work.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public final class ZipExtractor {

    public static boolean extract(UnzipTask task, String zipPath, String destPath) {
	try {
	    extractZipEntries(zipPath, destPath, task);
	} catch (Exception exception) {
	    return false;
	}
	return true;
    }

    @SuppressWarnings("resource")
    private static void extractZipEntries(String zipPath, String destPath,
	    UnzipTask task) throws IOException {
	List<String> list = new ArrayList<String>();
	File file = new File(zipPath);
	File destDir = new File(destPath);
	destDir.mkdir();
	// Canonical root ending in a separator. An entry whose canonical path falls outside it, such
	// as a name containing "../", is skipped instead of written.
	String destRoot = destDir.getCanonicalPath() + File.separator;
	ZipFile zipfile = new ZipFile(file, ZipFile.OPEN_READ);
	int size = zipfile.size();
	Enumeration<? extends ZipEntry> entries = zipfile.entries();
	int count = 0;
	while (entries.hasMoreElements()) {
	    count++;
	    // Progress runs from 0 to 9. With 45 entries, entry 5 gives 5*9/45 = 1 and the last gives
	    // 9. An empty archive never enters the loop, so size 0 is never divided by.
	    String step = String.valueOf(count * 9 / size);
	    task.publishStep(step);
	    ZipEntry entry = entries.nextElement();
	    String name = entry.getName();
	    File outFile = new File(destDir, name);
	    if (!outFile.getCanonicalPath().startsWith(destRoot))
		continue;
	    // nested archives are unpacked after this one
	    if (name.endsWith(".zip"))
		list.add(outFile.getAbsolutePath());
	    // Only the parent is created, so a directory entry with no files beneath it yields no
	    // folder.
	    outFile.getParentFile().mkdirs();
	    try {
		if (!entry.isDirectory()) {
		    BufferedInputStream input = new BufferedInputStream(
			    zipfile.getInputStream(entry),
			    DailyTextSelectLanguageActivity.bufferSize);
		    byte buffer[] = new byte[DailyTextSelectLanguageActivity.bufferSize];
		    FileOutputStream fileOutput = new FileOutputStream(
			    outFile);
		    BufferedOutputStream output = new BufferedOutputStream(
			    fileOutput,
			    DailyTextSelectLanguageActivity.bufferSize);
		    int read;
		    try {
			while ((read = input.read(buffer, 0,
				DailyTextSelectLanguageActivity.bufferSize)) != -1)
			    output.write(buffer, 0, read);

			output.flush();
		    } finally {
			output.close();
			input.close();
		    }
		}
	    } catch (IOException e) {
		e.printStackTrace();
		// The archive is closed before rethrowing, so extract can return false without leaving it
		// open.
		zipfile.close();
		throw e;
	    }
	}
	zipfile.close();

	for (String nestedPath : list) {
	    // A nested path ending in /data.zip is extracted into a data folder beside it. Its
	    // progress restarts from 0.
	    extractZipEntries(nestedPath,
		    nestedPath.substring(0, nestedPath.lastIndexOf(".zip")),
		    task);
	}
    }
    
}
