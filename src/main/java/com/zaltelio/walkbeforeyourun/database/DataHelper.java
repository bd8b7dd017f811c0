package com.zaltelio.walkbeforeyourun.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.zaltelio.walkbeforeyourun.R;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Works on the bundled asset database through SQLiteAssetHelper, and copies its file byte for byte
 * into or out of the app's databases directory.
 */
public class DataHelper extends SQLiteAssetHelper {


    public static String DB_NAME = "db_walkstepcounter.db";

    /**
     * Raising this number makes onUpgrade run with the old and new numbers on devices that already
     * have the database.
     */
    public static int DB_VERSION = 3;
    /**
     * This is static and every constructor call resets it. The file methods read it, so a
     * DataHelper must be constructed before they run.
     */
    private static String DATABASE_PATH;

    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // This path must match the place where SQLiteAssetHelper keeps DB_NAME. Otherwise export
        // and import copy some other file.
        DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The library does the upgrade work; the log line only records the version pair.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.e("inupgrade===", "--" + oldVersion + "==" + newVersion);
    }

    /**
     * This only checks that the file is on disk; it does not open the database.
     */
    public boolean isDataBaseExists() {
        File dbFile = new File(DATABASE_PATH + DB_NAME);
        Log.e("getAbsolutePath=---", "" + dbFile.getAbsolutePath());
        return dbFile.exists();
    }

    //Exporting database
    public void exportDataBase(String targetLocation, Context context) {
        Log.e("inFileName==", "+" + targetLocation);
        InputStream dbFile = null;
        OutputStream exportStream = null;
        boolean exported = false;
        try {
            File f = new File(DATABASE_PATH);
            //create the directory if it doesn't exist
            if (!f.exists()) {
                f.mkdirs();
            }
            String inFileName = DATABASE_PATH + DB_NAME;
            Log.e("inFileName==", "+" + inFileName);
            dbFile = new FileInputStream(inFileName);
            exportStream = new FileOutputStream(targetLocation);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes. read returns -1 at end of file, which ends the
            // loop.
            while ((length = dbFile.read(buffer)) > 0) {
                exportStream.write(buffer, 0, length);
            }
            exported = true;

            Log.e("inFileName==", "+" + inFileName);
        } catch (Exception e) {
        } finally {
            try {
                //Close and clear the streams; the message shows only for a whole copy
                dbFile.close();
                exportStream.flush();
                exportStream.close();
                if (exported) Toast.makeText(context, "" + context.getResources().getString(R.string.data_export_successfully), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
    //Importing database


    public void importDataBase(String inputFileName) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // Opening through the helper first lets it create the database file from the asset if
            // the file is not there yet; it is closed again before the file is overwritten.
            SQLiteDatabase db = this.getReadableDatabase();
            close();
            myInput = new FileInputStream(inputFileName);
            // The chosen file's bytes replace the whole live database file; existing rows are not
            // merged.
            String outFileName = DATABASE_PATH + DB_NAME;
            //Open the database file as the output stream
            myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = myInput.read(mBuffer)) > 0) {
                myOutput.write(mBuffer, 0, mLength);
            }
        } catch (Exception e) {
        } finally {
            try {
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
            }
        }


    }
}
