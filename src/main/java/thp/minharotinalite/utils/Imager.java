/*
 * Keeps pictures as files in pathFolder on external storage and turns paths back into Bitmaps.
 * takeAPicture writes the camera bitmap to a fresh file and remembers the path for getPathFile().
 * A gallery path comes instead from a MediaStore cursor, and importPicture decodes it.
 * transferirFotoParaDiretorioDoAplicativo copies a file byte for byte to another place, creating
 * the parent folders first.
 */
package thp.minharotinalite.utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import thp.minharotinalite.abstracts.AImager;

/**
 * Picture counterpart of Recorder: camera pictures and gallery copies are kept as files under
 * pathFolder.
 */
public class Imager extends AImager {

    /**
     * Built once when the class loads from the external storage root, giving
     * root/MinhaRotinaLite/Imagens.
     */
    public static final String pathFolder =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat(File.separator)
                    .concat("MinhaRotinaLite")
                    .concat(File.separator)
                    .concat("Imagens");

    /**
     * Holds the last path takeAPicture chose; it stays empty until the first call.
     */
    private String mCaminhoDaImagem = "";

    /**
     * Saves the camera's "data" thumbnail as a new JPEG in pathFolder; getPathFile() then returns
     * its path.
     */
    @Override
    public Bitmap takeAPicture(Intent data) {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // Names the file after the current time in milliseconds and loops while that name exists;
        // if 1000.jpg is taken, the loop repeats until the clock gives a free name such as
        // 1001.jpg.
        do {
            mCaminhoDaImagem = pathFolder
                    .concat(File.separator)
                    .concat(String.valueOf(System.currentTimeMillis()))
                    .concat(".jpg");
        } while (new File(mCaminhoDaImagem).exists());

        // mkdirs creates pathFolder and any missing parents before the stream opens; when the
        // folder already exists it returns false without an error.
        new File(pathFolder).mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(mCaminhoDaImagem);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException ex) {
            // On a write failure the error is only printed, and the bitmap is still returned while
            // the path names a missing or partial file.
            ex.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public String getPathFile() {
        return mCaminhoDaImagem;
    }

    /**
     * The file path in the MediaStore DATA column of the picked row.
     */
    @Override
    public String getPathFile(Cursor cursor) {
        // Only the first row is read, so the cursor is moved there before the column lookup.
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }

    /**
     * null when the path is empty or the file cannot be decoded.
     */
    @Override
    public Bitmap convertPhotoToBitmap(String pathImage) {
        if (pathImage == null || pathImage.isEmpty()) {
            return null;
        }
        return BitmapFactory.decodeFile(pathImage);
    }

    @Override
    public Bitmap importPicture(Cursor cursor) {
        return convertPhotoToBitmap(getPathFile(cursor));
    }

    public void transferirFotoParaDiretorioDoAplicativo(File origem, File destino) {
        destino.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(origem);
            OutputStream out = new FileOutputStream(destino);
            // Copies in 8192-byte chunks. read returns -1 at the end of the file, and count bounds
            // each write, so the last short chunk is written exactly.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
