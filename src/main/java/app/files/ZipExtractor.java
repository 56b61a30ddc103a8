/*
 * Extracts the entries of a zip archive under a target folder and skips any entry whose resolved
 * path falls outside that folder. unZipDirectory reads the entries in archive order. It makes
 * folders for directory entries and copies file entries in 1 KB chunks, while isInside compares
 * canonical paths to decide which entries to keep. Errors are printed and not thrown, so a caller
 * gets no signal that an extraction stopped partway.
 */
package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static void unZipDirectory(String zipSrcPath, String location) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File dir = new File(location);
            if(!dir.isDirectory()) {
                dir.mkdirs();
            }
            InputStream inputStream = new FileInputStream(zipSrcPath);
            zipInputStream = new ZipInputStream(inputStream);

            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Entry names are appended directly, so location is expected to end with a
                // separator. With "/out/" and entry "a/b.txt" the path is "/out/a/b.txt". With
                // "/out" it becomes "/outa/b.txt", which isInside rejects, so that entry is
                // skipped.
                String path = location + zipEntry.getName();
                // An IOException from resolving canonical paths jumps to the outer catch and ends
                // the whole extraction, not just this entry.
                if (!isInside(dir, new File(path))) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    File newDir = new File(path);
                    if(!newDir.isDirectory()) {
                        newDir.mkdirs();
                    }
                }
                else {
                    // Overwrites any existing file. Its folders are made first: an archive need not
                    // list them as entries. The loop reads only the current entry until read returns -1.
                    new File(path).getParentFile().mkdirs();
                    fileOutputStream = new FileOutputStream(path, false);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    zipInputStream.closeEntry();
                    fileOutputStream.close();
                }
            }
            zipInputStream.close();
        }
        catch (Throwable trw) {
            trw.printStackTrace();
        }
        finally {
            // After an error, the archive and the file being written are closed here.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (zipInputStream != null) zipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. Appending the
     * separator keeps a sibling such as "/data/outx" from matching the base "/data/out". A target
     * equal to the base itself is accepted.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
