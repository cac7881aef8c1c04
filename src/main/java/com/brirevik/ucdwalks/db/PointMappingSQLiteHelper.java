/*
 * Stores a fixed set of named reference points, each pairing a geographic location with an image
 * location, together with triangles made of three point keys, in a local SQLite database, and
 * reads both back. Callers get one shared helper from getInstance. The first query opens the
 * database through the cached handle in db(); on a new file the framework then calls onCreate,
 * which builds both tables and fills them from the hard-coded arrays. getPointMappings returns the
 * points keyed by name, and getTriangles returns each triangle as three keys that callers can
 * resolve against that map. Triangle rows refer to points only by text key, and no constraint ties
 * the two tables together.
 */
package com.brirevik.ucdwalks.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.brirevik.ucdwalks.location.PointTranslation;

import java.util.Hashtable;

/**
 * Wraps the framework's open helper, so table creation and seeding happen automatically the first
 * time a database is opened on a device without the file.
 */
public class PointMappingSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ucdwalks.db";
    /**
     * The framework compares this with the version stored in the file; raising it makes the
     * framework call onUpgrade on existing installs instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_TABLE_POINTS = "points";
    private static final String KEY_ID = "_id";
    private static final String KEY_COLUMN_GEO_X = "geo_x";
    private static final String KEY_COLUMN_GEO_Y = "geo_y";
    private static final String KEY_COLUMN_IMAGE_X = "image_x";
    private static final String KEY_COLUMN_IMAGE_Y = "image_y";
    /**
     * The order here is what getPointMappings relies on when it reads by index: 0 is the key, 1
     * and 2 the geo location, 3 and 4 the image location.
     */
    private static String[] pointResultColumns = {KEY_ID, KEY_COLUMN_GEO_X, KEY_COLUMN_GEO_Y,
            KEY_COLUMN_IMAGE_X, KEY_COLUMN_IMAGE_Y};


    private static final String DATABASE_TABLE_TRIANGLES = "triangles";
    private static final String KEY_COLUMN_POINT_1 = "point_1";
    private static final String KEY_COLUMN_POINT_2 = "point_2";
    private static final String KEY_COLUMN_POINT_3 = "point_3";
    /**
     * Only the three point keys are selected, so getTriangles reads them at indices 0 to 2; _id is
     * left out of the result but is still used for ordering.
     */
    private static String[] triangleResultColumns = {KEY_COLUMN_POINT_1, KEY_COLUMN_POINT_2,
            KEY_COLUMN_POINT_3};

    // SQL statement of the database creation
    private static final String DATABASE_CREATE_TABLE_POINTS = "create table " +
            DATABASE_TABLE_POINTS + " (" + KEY_ID + " text primary key, " +
            KEY_COLUMN_GEO_X + " float not null, " +
            KEY_COLUMN_GEO_Y + " float not null, " +
            KEY_COLUMN_IMAGE_X + " float not null, " +
            KEY_COLUMN_IMAGE_Y + " float not null)";

    /**
     * The integer _id is set explicitly by populateTriangles rather than left to SQLite, and each
     * point column holds a text key matching an _id in the points table.
     */
    private static final String DATABASE_CREATE_TABLE_TRIANGLES = "create table " +
            DATABASE_TABLE_TRIANGLES + " (" + KEY_ID + " integer primary key, " +
            KEY_COLUMN_POINT_1 + " text not null, " +
            KEY_COLUMN_POINT_2 + " text not null, " +
            KEY_COLUMN_POINT_3 + " text not null)";

    private static final String DATABASE_DROP = "";

    /**
     * Lazily opened handle shared by both getters; it stays null until the first query and is then
     * reused rather than reopened per call.
     */
    private SQLiteDatabase db = null;
    /**
     * Process-wide single helper, so every caller shares the same cached database handle.
     */
    private static PointMappingSQLiteHelper instance = null;

    /**
     * Private so that the only way to build the helper is getInstance, which always passes the
     * fixed name and version.
     */
    private PointMappingSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call's context is the one the helper keeps; later calls return the existing object
     * and ignore their argument.
     */
    public static PointMappingSQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PointMappingSQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * Called by the framework only when the database file is first created. The tables must exist
     * before populate runs, because its inserts target them, so the order of these three
     * statements matters.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE_POINTS);
        db.execSQL(DATABASE_CREATE_TABLE_TRIANGLES);
        populate(db);
    }

    /**
     * Called by the framework when the stored version is lower than DATABASE_VERSION, before any
     * query on the opened database proceeds.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DATABASE_DROP);
        onCreate(db);
    }

    /**
     * Opens the database on first use, which is the point where the framework may run onCreate or
     * onUpgrade. The handle is then kept in the field so later queries skip that work.
     */
    private SQLiteDatabase db() {
        if (db == null) {
            db = getReadableDatabase();
        }
        return db;
    }

    /**
     * Points are inserted before triangles, although the insert order has no effect here, since
     * the triangles table has no constraint on the point keys.
     */
    private void populate(SQLiteDatabase db) {
        populatePoints(db);
        populateTriangles(db);
    }

    /**
     * Seeds the points table from a literal array: each entry has a text key, a geo location whose
     * x and y go to geo_x and geo_y, and an image location whose x and y go to image_x and
     * image_y. Every key used in populateTriangles must appear here, or getTriangles will hand
     * back keys with no matching point.
     */
    private void populatePoints(SQLiteDatabase db) {
        PointTranslation[] pointMappings = new PointTranslation[]{
                new PointTranslation("1-A", new PointF(-6.208931f,        53.303596f), new PointF(  70f,  640f)),
                new PointTranslation("1-B", new PointF(-6.211772f,        53.30239f), new PointF( 124f,  505f)),
                new PointTranslation("1-C", new PointF(-6.215416f,        53.30097f), new PointF( 192f,  338f)),
                new PointTranslation("1-D", new PointF(-6.216597f,        53.302013f), new PointF( 280f,  374f)),
                new PointTranslation("1-E", new PointF(-6.21753f,         53.301933f), new PointF( 303f,  352f)),
                new PointTranslation("1-F", new PointF(-6.2174964f,       53.301105f), new PointF( 264f,  308f)),
                new PointTranslation("1-G", new PointF(-6.218269f,        53.30097f), new PointF( 292f,  268f)),
                new PointTranslation("1-H", new PointF(-6.217441f,        53.300117f), new PointF( 233f,  242f)),
                new PointTranslation("1-I", new PointF(-6.219456f,        53.30074f), new PointF( 321f,  230f)),
                new PointTranslation("1-J", new PointF(-6.219413f,        53.2997f), new PointF( 279f,  176f)),
                new PointTranslation("1-K", new PointF(-6.219939f,        53.299484f), new PointF( 297f,  141f)),
                new PointTranslation("1-L", new PointF(-6.221331f,        53.29976f), new PointF( 358f,  122f)),
                new PointTranslation("1-M", new PointF(-6.222197f,        53.300125f), new PointF( 406f,  133f)),
                new PointTranslation("1-N", new PointF(-6.222782f,        53.30062f), new PointF( 430f,  138f)),
                new PointTranslation("1-O", new PointF(-6.222436f,        53.30183f), new PointF( 473f,  226f)),
                new PointTranslation("1-P", new PointF(-6.221505f,        53.301743f), new PointF( 437f,  246f)),
                new PointTranslation("1-Q", new PointF(-6.221843f,        53.30333f), new PointF( 517f,  329f)),
                new PointTranslation("1-R", new PointF(-6.221306f,        53.303047f), new PointF( 480f,  322f)),
                new PointTranslation("1-S", new PointF(-6.221746f,        53.30352f), new PointF( 457f,  384f)),
                new PointTranslation("2-A", new PointF(-6.224946f,        53.303997f), new PointF( 641f,  299f)),
                new PointTranslation("2-B", new PointF(-6.225542f,        53.304577f), new PointF( 688f,  298f)),
                new PointTranslation("2-C", new PointF(-6.228095f,        53.30205f), new PointF( 679f,  102f)),
                new PointTranslation("2-D", new PointF(-6.228007f,        53.304295f), new PointF( 766f,  246f)),
                new PointTranslation("2-E", new PointF(-6.228648f,        53.30489f), new PointF( 810f,  265f)),
                new PointTranslation("2-F", new PointF(-6.231864f,        53.304626f), new PointF( 908f,  180f)),
                new PointTranslation("2-G", new PointF(-6.234506f,        53.305386f), new PointF(1024f,  154f)),
                new PointTranslation("2-H", new PointF(-6.235608f,        53.306213f), new PointF(1112f,  187f)),
                new PointTranslation("2-I", new PointF(-6.235334f,        53.307323f), new PointF(1140f,  261f)),
                new PointTranslation("2-J", new PointF(-6.235173f,        53.307903f), new PointF(1161f,  296f)),
                new PointTranslation("2-K", new PointF(-6.234838f,        53.308563f), new PointF(1169f,  344f)),
                new PointTranslation("3-A", new PointF(-6.232236f,        53.30913f), new PointF(1106f,  436f)),
                new PointTranslation("3-B", new PointF(-6.237298f,        53.308937f), new PointF(1273f,  312f)),
                new PointTranslation("3-C", new PointF(-6.23744f,         53.30921f), new PointF(1286f,  324f)),
                new PointTranslation("3-D", new PointF(-6.235471f,        53.309948f), new PointF(1246f,  412f)),
                new PointTranslation("3-E", new PointF(-6.236721f,        53.310196f), new PointF(1302f,  400f)),
                new PointTranslation("3-F", new PointF(-6.237237f,        53.310966f), new PointF(1351f,  434f)),
                new PointTranslation("3-G", new PointF(-6.236758f,        53.311554f), new PointF(1356f,  481f)),
                new PointTranslation("3-H", new PointF(-6.235731f,        53.31215f), new PointF(1337f,  542f)),
                new PointTranslation("3-I", new PointF(-6.233442f,        53.3114f), new PointF(1236f,  548f)),
                new PointTranslation("3-J", new PointF(-6.230707f,        53.31146f), new PointF(1155f,  633f)),
                new PointTranslation("3-K", new PointF(-6.232726f,        53.313156f), new PointF(1275f,  673f)),
                new PointTranslation("3-L", new PointF(-6.229864f,        53.3142f), new PointF(1214f,  797f)),
                new PointTranslation("4-A", new PointF(-6.227518f,        53.311558f), new PointF(1033f,  698f)),
                new PointTranslation("4-B", new PointF(-6.223106f,        53.31362f), new PointF( 980f,  897f)),
                new PointTranslation("4-C", new PointF(-6.226798f,        53.31126f), new PointF( 991f,  690f)),
                new PointTranslation("4-D", new PointF(-6.225727f,        53.31157f), new PointF( 963f,  741f)),
                new PointTranslation("4-E", new PointF(-6.222808f,        53.31158f), new PointF( 866f,  800f)),
                new PointTranslation("4-F", new PointF(-6.22057f,         53.31087f), new PointF( 779f,  807f)),
                new PointTranslation("4-G", new PointF(-6.219024f,        53.30951f), new PointF( 656f,  756f)),
                new PointTranslation("4-H", new PointF(-6.218209f,        53.30901f), new PointF( 601f,  751f)),
                new PointTranslation("4-I", new PointF(-6.216219f,        53.308132f), new PointF( 492f,  740f)),
                new PointTranslation("4-J", new PointF(-6.213633f,        53.30683f), new PointF( 369f,  726f)),
                new PointTranslation("4-K", new PointF(-6.213016f,        53.30643f), new PointF( 334f,  716f)),
                new PointTranslation("4-L", new PointF(-6.212812f,        53.306286f), new PointF( 308f,  712f)),
                new PointTranslation("5-A", new PointF(-6.221261f,        53.30979f), new PointF( 734f,  727f)),
                new PointTranslation("5-B", new PointF(-6.219738f,        53.309135f), new PointF( 668f,  720f)),
                new PointTranslation("5-C", new PointF(-6.222071f,        53.30913f), new PointF( 745f,  672f)),
                new PointTranslation("5-D", new PointF(-6.220671f,        53.308533f), new PointF( 675f,  668f)),
                new PointTranslation("5-E", new PointF(-6.222651f,        53.30833f), new PointF( 733f,  616f)),
                new PointTranslation("5-F", new PointF(-6.221535f,        53.307846f), new PointF( 678f,  604f)),
                new PointTranslation("5-G", new PointF(-6.222919f,        53.30757f), new PointF( 712f,  560f)),
                new PointTranslation("5-H", new PointF(-6.221535f,        53.30714f), new PointF( 666f,  557f)),
                new PointTranslation("5-I", new PointF(-6.226358f,        53.306763f), new PointF( 803f,  434f)),
                new PointTranslation("5-J", new PointF(-6.224466f,        53.305836f), new PointF( 706f,  420f)),
                new PointTranslation("5-K", new PointF(-6.223557f,        53.30558f), new PointF( 662f,  428f)),
                new PointTranslation("5-L", new PointF(-6.222243f,        53.304817f), new PointF( 585f,  408f)),
                new PointTranslation("5-M", new PointF(-6.222916f,        53.304306f), new PointF( 584f,  368f)),
                new PointTranslation("5-N", new PointF(-6.221864f,        53.303528f), new PointF( 527f,  344f)),
                new PointTranslation("5-O", new PointF(-6.220727f,        53.303963f), new PointF( 503f,  394f)),
                new PointTranslation("6-A", new PointF(-6.21496f,         53.306126f), new PointF( 376f,  657f)),
                new PointTranslation("6-B", new PointF(-6.217266f,        53.306217f), new PointF( 463f,  610f)),
                new PointTranslation("6-C", new PointF(-6.220313f,        53.306076f), new PointF( 565f,  533f)),
                new PointTranslation("6-D", new PointF(-6.21883f,         53.305115f), new PointF( 463f,  502f)),
                new PointTranslation("6-E", new PointF(-6.217952f,        53.303288f), new PointF( 370f,  417f)),
                new PointTranslation("6-F", new PointF(-6.214879f,        53.303448f), new PointF( 292f,  501f)),
                new PointTranslation("6-G", new PointF(-6.212174f,        53.304188f), new PointF( 197f,  601f)),
                new PointTranslation("6-H", new PointF(-6.21688f,         53.304234f), new PointF( 365f,  483f)),
                new PointTranslation("6-I", new PointF(-6.216172f,        53.304756f), new PointF( 368f,  546f)),
                new PointTranslation("6-J", new PointF(-6.218125f,        53.303864f), new PointF( 398f,  444f)),
                new PointTranslation("7-A", new PointF(-6.225387f,        53.309204f), new PointF( 867f,  601f)),
                new PointTranslation("7-B", new PointF(-6.226164f,        53.307552f), new PointF( 826f,  483f)),
                new PointTranslation("7-C", new PointF(-6.230306f,        53.30786f), new PointF( 986f,  406f)),
                new PointTranslation("7-D", new PointF(-6.229002f,        53.309803f), new PointF(1013f,  553f)),
                new PointTranslation("7-E", new PointF(-6.233932f,        53.307323f), new PointF(1064f,  292f))
        };
        // One row per array entry, with the entry's key as the text primary key. A repeated key
        // would be rejected by the constraint, and insert would return -1 without throwing,
        // leaving the first row in place.
        for (PointTranslation point : pointMappings) {
            // A fresh ContentValues per row keeps earlier rows' values from carrying into the next
            // insert.
            ContentValues newValues = new ContentValues();
            newValues.put(KEY_ID, point.getKey());
            newValues.put(KEY_COLUMN_GEO_X, point.getGeoLocation().x);
            newValues.put(KEY_COLUMN_GEO_Y, point.getGeoLocation().y);
            newValues.put(KEY_COLUMN_IMAGE_X, point.getImageLocation().x);
            newValues.put(KEY_COLUMN_IMAGE_Y, point.getImageLocation().y);
            // The null column hack is fine here because every row always has all five values set.
            db.insert(DATABASE_TABLE_POINTS, null, newValues);
        }
    }

    /**
     * Seeds the triangles table from a literal array of key triples, giving each row an explicit,
     * increasing integer id in array order so that getTriangles, which sorts by id, returns them
     * in the same order.
     */
    private void populateTriangles(SQLiteDatabase db) {
        String triangles[][] = new String[][]{
                {"1-A", "1-B", "6-G"},
                {"1-B", "6-F", "6-G"},
                {"6-G", "6-F", "4-L"},
                {"1-A", "6-G", "4-L"},
                {"1-B", "1-D", "6-F"},
                {"1-B", "1-C", "1-D"},
                {"1-D", "6-E", "6-F"},
                {"6-F", "6-H", "6-E"},
                {"6-E", "6-H", "6-J"},
                {"6-J", "6-H", "6-D"},
                {"6-D", "6-H", "6-F"},
                {"6-F", "6-D", "6-I"},
                {"6-I", "6-D", "6-B"},
                {"6-F", "6-I", "6-A"},
                {"6-I", "6-B", "6-A"},
                {"6-F", "6-A", "4-L"},
                {"6-D", "6-C", "6-B"},
                {"6-B", "6-C", "4-H"},
                {"6-B", "4-H", "4-I"},
                {"6-A", "6-B", "4-I"},
                {"5-A", "7-A", "4-E"},
                {"5-G", "7-B", "7-A"},
                {"7-B", "7-D", "7-A"},
                {"7-B", "7-C", "7-D"},
                {"7-B", "2-F", "7-C"},
                {"2-F", "7-E", "7-C"},
                {"4-A", "3-J", "3-L"},
                {"7-D", "3-J", "4-A"},
                {"7-D", "3-A", "3-J"},
                {"3-J", "3-K", "3-L"},
                {"3-A", "3-I", "3-J"},
                {"7-A", "7-D", "4-C"},
                {"7-C", "3-A", "7-D"},
                {"7-C", "7-E", "3-A"},
                {"7-E", "2-K", "3-A"},
                {"3-A", "3-D", "3-I"},
                {"3-A", "2-K", "3-D"},
                {"1-I", "1-P", "6-E"},
                {"1-P", "1-R", "6-E"},
                {"1-P", "1-Q", "1-R"},
                {"1-R", "1-S", "6-E"},
                {"6-E", "5-O", "6-J"},
                {"6-J", "5-O", "6-D"},
                {"1-I", "1-M", "1-P"},
                {"6-D", "5-L", "6-C"},
                {"6-C", "5-H", "4-H"},
                {"6-C", "5-L", "5-H"},
                {"7-A", "4-D", "4-E"},
                {"3-D", "3-H", "3-I"},
                {"2-F", "2-G", "7-E"},
                {"5-J", "5-I", "5-G"},
                {"2-B", "2-D", "5-I"},
                {"2-B", "5-I", "5-J"},
                {"4-J", "6-A", "4-I"},
                {"5-M", "2-A", "5-K"},
                {"6-D", "5-O", "5-L"},
                {"5-I", "2-F", "7-B"},
                {"5-I", "2-E", "2-F"},
                {"2-E", "2-D", "2-F"},
                {"2-D", "2-E", "5-I"},
                {"2-G", "2-H", "7-E"},
                {"7-E", "2-H", "2-I"},
                {"1-K", "1-L", "1-I"},
                {"1-L", "1-M", "1-I"},
                {"1-G", "1-I", "6-E"},
                {"6-E", "1-S", "5-O"},
                {"1-S", "5-N", "5-O"},
                {"5-N", "5-M", "5-O"},
                {"5-N", "2-A", "5-M"},
                {"5-O", "5-M", "5-L"},
                {"5-M", "5-K", "5-L"},
                {"5-L", "5-K", "5-H"},
                {"5-K", "5-G", "5-H"},
                {"5-K", "5-J", "5-G"},
                {"5-K", "2-B", "5-J"},
                {"2-A", "2-B", "5-K"},
                {"2-K", "3-B", "3-D"},
                {"7-E", "2-J", "2-K"},
                {"7-E", "2-I", "2-J"},
                {"7-A", "4-C", "4-D"},
                {"7-D", "4-A", "4-C"},
                {"5-A", "4-E", "4-F"},
                {"5-A", "4-F", "4-G"},
                {"1-N", "1-O", "1-P"},
                {"1-M", "1-N", "1-P"},
                {"5-B", "5-A", "4-G"},
                {"5-B", "4-G", "4-H"},
                {"5-B", "5-C", "5-A"},
                {"5-D", "5-C", "5-B"},
                {"5-D", "5-E", "5-C"},
                {"5-F", "5-E", "5-D"},
                {"5-E", "7-A", "5-C"},
                {"5-E", "5-G", "7-A"},
                {"5-A", "5-C", "7-A"},
                {"1-F", "1-G", "1-E"},
                {"1-E", "1-G", "6-E"},
                {"1-D", "1-E", "6-E"},
                {"1-Q", "2-A", "5-N"},
                {"1-R", "1-Q", "1-S"},
                {"1-S", "1-Q", "5-N"},
                {"1-J", "1-K", "1-I"},
                {"3-D", "3-G", "3-H"},
                {"3-D", "3-F", "3-G"},
                {"3-D", "3-E", "3-F"},
                {"4-H", "5-H", "5-F"},
                {"4-H", "5-F", "5-D"},
                {"4-H", "5-D", "5-B"},
                {"5-G", "5-I", "7-B"},
                {"4-K", "6-A", "4-J"},
                {"6-A", "4-K", "4-L"},
                {"1-N", "2-C", "1-O"},
                {"1-O", "2-C", "2-A"},
                {"1-O", "2-A", "1-Q"},
                {"1-P", "1-O", "1-Q"},
                {"1-J", "1-I", "1-G"},
                {"1-H", "1-J", "1-G"},
                {"1-H", "1-G", "1-F"},
                {"1-C", "1-H", "1-F"},
                {"1-C", "1-F", "1-D"},
                {"1-F", "1-E", "1-D"},
                {"2-A", "2-C", "2-B"},
                {"2-B", "2-C", "2-D"},
                {"2-C", "2-F", "2-D"},
                {"2-C", "2-G", "2-F"},
                {"2-H", "2-I", "3-B"},
                {"2-I", "3-B", "2-J"},
                {"2-J", "3-B", "2-K"},
                {"3-D", "3-B", "3-C"},
                {"3-D", "3-C", "3-E"},
                {"3-C", "3-F", "3-E"},
                {"3-I", "3-H", "3-K"},
                {"3-J", "3-I", "3-K"},
                {"4-B", "4-A", "3-L"},
                {"4-D", "4-C", "4-A"},
                {"4-D", "4-A", "4-B"},
                {"4-E", "4-D", "4-B"},
                {"4-F", "4-E", "4-B"},
                {"5-H", "5-G", "5-F"},
                {"5-F", "5-G", "5-E"}
        };
        // Ids start at 1 and follow array position, except that 101 is skipped. For example, the
        // 100th triangle gets id 100, the 101st gets 102 and the 102nd gets 103, so from there on
        // each id is the position plus one.
        int i = 1;
        for (String[] triangle : triangles) {
            if (i == 101) { // id 101 is never used
                i++;
            }
            ContentValues newValues = new ContentValues();
            // The post-increment stores the current id and advances the counter for the next row
            // in one step; the check above has already moved i past 101 when needed.
            newValues.put(KEY_ID, i++);
            // Index 0, 1 and 2 of each triple go to point_1, point_2 and point_3 in the same
            // order, which getTriangles reads back unchanged.
            newValues.put(KEY_COLUMN_POINT_1, triangle[0]);
            newValues.put(KEY_COLUMN_POINT_2, triangle[1]);
            newValues.put(KEY_COLUMN_POINT_3, triangle[2]);
            db.insert(DATABASE_TABLE_TRIANGLES, null, newValues);
        }
    }

    /**
     * Reads every point row and rebuilds a PointTranslation for each, keyed by its text id. An
     * empty table gives an empty map. The query sorts by id, but the Hashtable does not keep that
     * order, so callers look points up by key.
     */
    public Hashtable<String, PointTranslation> getPointMappings() {
        Hashtable<String, PointTranslation> pointMappings = new Hashtable<String, PointTranslation>();
        // All five columns in pointResultColumns order, with no selection, grouping or limit, so
        // every row is returned.
        Cursor result = db().query(DATABASE_TABLE_POINTS, pointResultColumns, null,
                null, null, null, KEY_ID);
        while (result.moveToNext()) {
            // Column indices match pointResultColumns: for example, row "1-A" yields geo
            // (-6.208931, 53.303596) from indices 1 and 2 and image (70, 640) from indices 3 and
            // 4.
            String id = result.getString(0);
            float geoX = result.getFloat(1);
            float geoY = result.getFloat(2);
            float imageX = result.getFloat(3);
            float imageY = result.getFloat(4);
            PointTranslation mapping = new PointTranslation(id, new PointF(geoX, geoY),
                    new PointF(imageX, imageY));
            // Keys are unique through the primary key, so put never overwrites an earlier entry
            // here.
            pointMappings.put(id, mapping);
        }
        // The cursor is closed before returning, but the cached database handle stays open for
        // later calls.
        result.close();
        return pointMappings;
    }

    /**
     * Returns all triangles as an array of three-key arrays in id order. An empty table yields a
     * zero-length array.
     */
    public String[][] getTriangles() {
        Cursor result = db().query(DATABASE_TABLE_TRIANGLES, triangleResultColumns, null,
                null, null, null, KEY_ID);
        // Sized from the row count before iterating, so every slot is filled exactly once by the
        // loop below.
        String[][] triangles = new String[result.getCount()][3];
        while (result.moveToNext()) {
            String[] triangle = new String[]{result.getString(0), result.getString(1), result.getString(2)};
            // Slots are indexed by cursor position, not by id, so the skipped id 101 leaves no
            // empty slot: the row with id 102 lands at index 100, right after id 100 at index 99.
            triangles[result.getPosition()] = triangle;
        }
        // The cursor is released after the copy, and the returned array holds plain strings, so it
        // does not depend on the cursor.
        result.close();
        return triangles;
    }
}
