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
	    UnzipTask unziptask) throws IOException {
	List<String> list = new ArrayList<String>();
	File file = new File(zipPath);
	File destDir = new File(destPath);
	destDir.mkdir();
	String destRoot = destDir.getCanonicalPath() + File.separator;
	ZipFile zipfile = new ZipFile(file, 1);
	int size = zipfile.size();
	Enumeration<? extends ZipEntry> entries = zipfile.entries();
	int count = 0;
	while (entries.hasMoreElements()) {
	    count++;
	    String step = (new StringBuilder()).append(count * 9 / size).toString();
	    unziptask.publishStep((new StringBuilder()).append(count * 9 / size)
		    .toString());
	    ZipEntry zipentry = entries.nextElement();
	    String name = zipentry.getName();
	    File outFile = new File(destDir, name);
	    if (!outFile.getCanonicalPath().startsWith(destRoot))
		continue;
	    // nested archives are unpacked after this one
	    if (name.endsWith(".zip"))
		list.add(outFile.getAbsolutePath());
	    outFile.getParentFile().mkdirs();
	    try {
		if (!zipentry.isDirectory()) {
		    BufferedInputStream bufferedinputstream = new BufferedInputStream(
			    zipfile.getInputStream(zipentry),
			    DailyTextSelectLanguageActivity.bufferSize);
		    byte buffer[] = new byte[DailyTextSelectLanguageActivity.bufferSize];
		    FileOutputStream fileoutputstream = new FileOutputStream(
			    outFile);
		    BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
			    fileoutputstream,
			    DailyTextSelectLanguageActivity.bufferSize);
		    int read;
		    try {
			while ((read = bufferedinputstream.read(buffer, 0,
				DailyTextSelectLanguageActivity.bufferSize)) != -1)
			    bufferedoutputstream.write(buffer, 0, read);

			bufferedoutputstream.flush();
		    } finally {
			bufferedoutputstream.close();
			bufferedinputstream.close();
		    }
		}
	    } catch (IOException ioexception) {
		ioexception.printStackTrace();
		zipfile.close();
		throw ioexception;
	    }
	}
	zipfile.close();

	for (String nestedPath : list) {
	    extractZipEntries(nestedPath,
		    nestedPath.substring(0, nestedPath.lastIndexOf(".zip")),
		    unziptask);
	}
    }
    
}
