/*
 * Abstract contract with no state or logic: implementations turn an Intent, Cursor or path string
 * into a Bitmap or path string.
 */
package thp.minharotinalite.abstracts;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

public abstract class AImager {

  public abstract Bitmap takeAPicture(Intent data);

  public abstract String getPathFile();

  public abstract String getPathFile(Cursor cursor);

  public abstract Bitmap convertPhotoToBitmap(String pathImage);

  public abstract Bitmap importPicture(Cursor cursor);

}
