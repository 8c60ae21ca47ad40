// Small working replacement for the mzip library's ZipArchive, written for this project on java.util.zip.
package ir.mahdi.mzip.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Extracts zip files. */
public class ZipArchive {
    /**
     * Extracts every entry of zipFile under destination, making the folders. The password is ignored: java.util.zip
     * reads only unencrypted zips (an encrypted entry throws a ZipException). An entry leading outside destination throws.
     */
    public static void unzip(String zipFile, String destination, String password) throws IOException {
        File root = new File(destination).getCanonicalFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(root.getPath() + File.separator)) throw new IOException("Zip entry outside destination: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
                }
            }
        }
    }
}
