/*
 * Serves read-only files from the app's private files directory through a content URI, and seeds
 * that directory with a bundled screenshot image at startup. onCreate copies the asset once,
 * openFile maps the URI path onto the files directory and refuses anything missing or outside it,
 * and getType reports a MIME type by suffix. Querying, inserting, updating and deleting are not
 * supported and return null or 0.
 */
package com.bellatec.game.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FileProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://com.bellatec.game/");
    private static final HashMap mimeTypes = new HashMap();

    static {
        mimeTypes.put(".png", "image/png");
    }

    @Override
    public boolean onCreate() {
        File screenshot = new File(getContext().getFilesDir(), "screenshot.png");
        // Copying only when the file is absent keeps a previously written screenshot; a failed
        // copy makes onCreate report false.
        if (!screenshot.exists()) {
            AssetManager assets = getContext().getResources().getAssets();
            try {
                copyStream(assets.open("screenshot.png"), screenshot);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();
        // Matches by suffix on the whole URI string, so a URI ending in screenshot.png gives
        // image/png and any other ending gives null.
        for (Object element : mimeTypes.keySet()) {
            if (path.endsWith((String) element)) {
                return (String) mimeTypes.get(element);
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws java.io.FileNotFoundException {
        File filesDir = getContext().getFilesDir();
        // The URI path is resolved relative to filesDir and the mode argument is ignored: files
        // are always opened read-only.
        File file = new File(filesDir, uri.getPath());
        if (file.exists() && isInside(filesDir, file)) {
            return ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        throw new FileNotFoundException(uri.getPath());
    }

    // only files below the app's files directory may be served
    private static boolean isInside(File dir, File file) {
        try {
            // Appending the separator rejects filesDir itself and siblings sharing its prefix,
            // such as files2 next to files; canonical paths resolve .. segments before the
            // comparison.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private static void copyStream(InputStream in, File file)
            throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];

        int read;
        // read returns -1 at end of stream, which ends the loop.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

}
