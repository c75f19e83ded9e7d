/*
 * Unpacks a zip archive into targetDir by reading its entries in order. Directory entries become
 * folders. File entries are copied in 1 KB chunks after checking that their canonical path stays
 * inside targetDir and creating any missing parent folders. When asked, the archive itself is
 * deleted afterwards, and any failure there is ignored.
 */
package com.evmedor.raha.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzip(String zipFilePath, String targetDir, boolean deleteZipFile) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(targetDir + File.separator + szName);
                folder.mkdirs();
            } else {
                String ball =  targetDir + File.separator + szName;
                File file = new File(targetDir + File.separator + szName);
                // 跳过会写到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!file.exists()){
                    String out = "Create the file:" + targetDir + File.separator + szName;
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // FileOutputStream truncates an existing file, so entries overwrite earlier
                // content at the same path.
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, so each output file receives
                // only that entry's bytes.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
        if (deleteZipFile) {
            File file = new File(zipFilePath);
            try {
                if (file.exists()) {
                    // A false result from delete is ignored, so a zip that cannot be removed stays
                    // in place without an error.
                    file.delete();
                }
            }catch (Exception e){

            }

        }
    }
}
