/*
 * Packs a list of files into one zip archive at the given path. Names without "/" are read from
 * the app's external HTML folder and the others as full paths. Each entry is stored flat, under
 * the text after its last "/". Any exception is printed and stops the remaining entries.
 */
package thp.minharotinalite.controllers;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipController {

    /**
     * Copy buffer size in bytes; each file is read and written in chunks of up to this size.
     */
    private static final int BUFFER = 2048;
    private List<String> _files;
    private String _zipFile;
    public ZipController(List<String> files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

    public void createZip(){

        String folderPath;

        try
        {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MinhaRotinaEspecial" + File.separator + "HTML";

            byte data[] = new byte[BUFFER];

            for(int i = 0; i < _files.size(); i++) {

                FileInputStream fi;
                // nomes sem caminho ficam na pasta HTML
                if (!_files.get(i).contains("/"))
                {
                    String arquivo = folderPath + File.separator + _files.get(i);
                    fi = new FileInputStream(arquivo);
                }else {
                    fi = new FileInputStream(_files.get(i));
                }
                origin = new BufferedInputStream(fi, BUFFER);

                String name = _files.get(i).substring(_files.get(i).lastIndexOf("/") + 1);

                // Two inputs with the same final name produce the same entry name, which
                // ZipOutputStream rejects with an exception that ends the archive at that point.
                ZipEntry entry = new ZipEntry(name);
                out.putNextEntry(entry);
                int count;
                while((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
