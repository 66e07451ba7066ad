/*
 * Keeps the app's data in one SQLite file with three tables: users, loans linked to a user through
 * user_id, and payments linked to a loan through loan_id. A single shared helper from getInstance
 * opens the database lazily through SQLiteOpenHelper, which runs onCreate on first use. Each
 * loan's state is kept in the history column: saveLoan writes 0 (open), updateLoan rewrites
 * balance, dates and notes, and loanToHistory sets 1 with the settlement time. Every loan listing
 * and total filters on history = 0 and inner-joins users by id, so a loan whose user row is gone
 * drops out of the joined results. Dates are epoch milliseconds.
 */
package org.melsalix.myloans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Single shared helper, created on the first getInstance call and reused after that.
   */
  private static DatabaseHelper instance;

  private static final String DATABASE_NAME = "myLoans.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade here
   * wipes all tables.
   */
  private static final int DATABASE_VERSION = 1;

  private static final String TABLE_USERS = "users";
  private static final String TABLE_PAYMENTS = "payments";
  private static final String TABLE_LOANS = "loans";

  /**
   * _id is the row key in each of the three tables; LOANS_USER_ID and PAYMENT_LOAN_ID hold these
   * values to link rows.
   */
  private static final String ID_COLUMN = "_id";
  private static final String NOTES_COLUMN = "notes";

  // columns for users table
  private static final String USERS_NAME = "name";
  private static final String USERS_CREATED = "created";
  private static final String USERS_PHONE = "phone";
  private static final String USERS_TYPE = "acc_type";
  private static final String USERS_EMAIL = "email";

  // columns for loans table
  private static final String LOANS_AMOUNT = "amount";
  private static final String LOANS_DATETAKEN = "date_taken";
  private static final String LOANS_DATERETURN = "date_return";
  private static final String LOANS_USER_ID = "user_id";
  private static final String LOANS_TYPE = "loan_type";
  /**
   * Holds 0 while a loan is open and 1 once loanToHistory has settled it; the queries below list
   * only rows with 0.
   */
  private static final String LOANS_HISTORY = "history";
  private static final String LOANS_CURRENCY = "currency";
  private static final String LOANS_PAYMENT = "payment";
  private static final String LOANS_APR = "apr";
  private static final String LOANS_DATE_RETURNED = "date_returned";

  // columns for payments table
  private static final String PAYMENT_LOAN_ID = "loan_id";
  private static final String PAYMENT_AMOUNT = "amount";
  private static final String PAYMENT_DATE = "payment_date";
  private static final String PAYMENT_HISTORY = "history";
  private static final String PAYMENT_CURRENCY = "currency";


  /**
   * Column order here fixes the cursor indices that getName reads: _id 0, name 1, created 2, phone
   * 3, notes 4, acc_type 5, email 6. The UNIQUE name is what makes insertNewUser fail for a second
   * account with the same name. LONG is not an SQLite type of its own, so those columns get
   * NUMERIC affinity and store the millisecond values as integers.
   */
  private static final String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USERS  +
          "(" + ID_COLUMN + " INTEGER PRIMARY KEY, " +
          USERS_NAME + " TEXT UNIQUE, " +
          USERS_CREATED + " LONG, " +
          USERS_PHONE + " TEXT, " +
          NOTES_COLUMN + " TEXT, " +
          USERS_TYPE + " TEXT, " +
          USERS_EMAIL + " TEXT)";

  /**
   * DOUBLE gives the amount REAL affinity. currency, payment and apr are never written by the
   * insert or updates in this class, so they stay NULL.
   */
  private static final String CREATE_LOANS_TABLE = "CREATE TABLE " + TABLE_LOANS +
          "(" + ID_COLUMN + " INTEGER PRIMARY KEY, " +
          LOANS_AMOUNT + " DOUBLE, " +
          LOANS_DATETAKEN + " LONG, " +
          LOANS_DATERETURN + " LONG, " +
          NOTES_COLUMN + " TEXT, " +
          LOANS_USER_ID + " INTEGER, " +
          LOANS_TYPE + " TEXT, " +
          LOANS_CURRENCY + " TEXT, " +
          LOANS_HISTORY + " INTEGER, " +
          LOANS_PAYMENT + " TEXT, " +
          LOANS_APR + " TEXT, " +
          LOANS_DATE_RETURNED + " LONG)";

  private static final String CREATE_PAYMENT_TABLE = "CREATE TABLE " + TABLE_PAYMENTS  +
          "(" + ID_COLUMN + " INTEGER PRIMARY KEY, " +
          PAYMENT_LOAN_ID + " INTEGER, " +
          PAYMENT_AMOUNT + " DOUBLE, " +
          PAYMENT_HISTORY + " INTEGER, " +
          PAYMENT_CURRENCY + " TEXT, " +
          PAYMENT_DATE + " LONG)";


  /**
   * synchronized so two threads calling at once cannot build two helpers; only the context from
   * the first call is used, and later ones are ignored.
   */
  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    return instance;
  }

  private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Create all tables
    db.execSQL(CREATE_USER_TABLE);
    db.execSQL(CREATE_LOANS_TABLE);
    db.execSQL(CREATE_PAYMENT_TABLE);
  }

  /**
   * Destroys all stored data rather than migrating it, so any version change ends with three empty
   * tables. The drops must come before onCreate because its CREATE TABLE statements have no IF NOT
   * EXISTS and fail on a table that still exists.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop the db, then force the re-creation of all tables
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOANS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENTS);

    onCreate(db);
  }

  // Public method to empty users table
  public void dropUsers () {
    SQLiteDatabase db = getWritableDatabase();
    // A null where clause deletes every row but keeps the table; loans pointing at removed users
    // then vanish from the joined loan queries.
    db.delete(TABLE_USERS, null, null);
  }

  // Public method to empty loans table
  public void dropLoans () {
    SQLiteDatabase db = getWritableDatabase();
    // Every loan row goes, while payment rows that reference those loans are left in place.
    db.delete(TABLE_LOANS, null, null);
  }

  //Public method to drop the database (all tables) and create them again, empty, as onUpgrade does
  public void dropDB () {
    SQLiteDatabase db = getWritableDatabase();
    // Passing the current version as both old and new reuses the drop-and-create path of onUpgrade
    // without any real version change.
    onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
  }

  // closes database connection
  public void closeDB() {
    SQLiteDatabase db = this.getReadableDatabase();
    if (db != null && db.isOpen())
      db.close();
  }

  // insert a new user and return its ID
  public long insertNewUser (String userName, String phone, String notes, String mail, long created) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(USERS_NAME, userName);
    values.put(USERS_PHONE, phone);
    values.put(NOTES_COLUMN, notes);
    values.put(USERS_EMAIL, mail);
    values.put(USERS_CREATED, created);

    // can throw exception if account exists
    long newID = -2;

    try {
      // insertOrThrow raises SQLiteConstraintException when the UNIQUE name already exists, for
      // example on a second user with the same name; the catch then leaves -2 as the result.
      newID = db.insertOrThrow(TABLE_USERS, null, values);
    } catch (SQLiteConstraintException e) {
      // Already such user
    }

    return newID;
  }

  // gets all names from accounts table
  public Cursor getNames() {
    String selectQuery = "SELECT * FROM " + TABLE_USERS;

    // Returns every column of every user, in table order; the caller owns the cursor and must
    // close it.
    return this.getReadableDatabase().rawQuery(selectQuery, null);
  }

  public Account getName(int id) {
    Account account = null;

    String selectQuery = "SELECT * FROM " + TABLE_USERS + " WHERE " + ID_COLUMN + "=" + id;
    Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);

    // Only the first row is read, and since _id is the key there is at most one. Columns are
    // passed as id, name, phone, notes, created, email, and acc_type at index 5 is skipped. The
    // method returns null when no user has this id.
    if (cursor.moveToFirst())
      account = new Account(
              cursor.getInt(0),
              cursor.getString(1),
              cursor.getString(3),
              cursor.getString(4),
              cursor.getLong(2),
              cursor.getString(6));

    cursor.close();

    return account;
  }

  // updates existing account
  public long updateAccount (int id, String name, String phone, String note, String mail) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(USERS_NAME, name);
    values.put(USERS_PHONE, phone);
    values.put(NOTES_COLUMN, note);
    values.put(USERS_EMAIL, mail);

    // The result is the number of rows changed: 1 for a found id, 0 when no user has it, and -2
    // when the new name clashes with another user's UNIQUE name.
    long updateId = -2;

    try {
      updateId = db.update(TABLE_USERS, values, ID_COLUMN + "=" + id, null);
    } catch (SQLiteConstraintException e) {
      // never mind
    }
    return updateId;
  }

  //fetch loans for a specified type
  public Cursor getLoans(String type) {

    // Aliases give the cursor the columns id, amount, taken, return, type, notes, name in that
    // order. The type is bound through the ? placeholder, and rows come sorted with the earliest
    // due date first.
    String selectQuery = "SELECT " + TABLE_LOANS + "." + ID_COLUMN + " as id, " +
            TABLE_LOANS + "." + LOANS_AMOUNT + " as amount, " +
            TABLE_LOANS + "." + LOANS_DATETAKEN + " as taken, " +
            TABLE_LOANS + "." + LOANS_DATERETURN + " as return, " +
            TABLE_LOANS + "." + LOANS_TYPE + " as type, " +
            TABLE_LOANS + "." + NOTES_COLUMN + " as notes, " +
            TABLE_USERS + "." + USERS_NAME + " as name" +
            " FROM " + TABLE_LOANS + " INNER JOIN " + TABLE_USERS + " ON " + TABLE_LOANS + "." + LOANS_USER_ID + " = " + TABLE_USERS + "." + ID_COLUMN +
            " WHERE " + TABLE_LOANS + "." + LOANS_TYPE + " = ?" +
            " AND " + TABLE_LOANS + "." + LOANS_HISTORY + " = " + 0 +
            " ORDER BY " + TABLE_LOANS + "." + LOANS_DATERETURN;

    return this.getReadableDatabase().rawQuery(selectQuery, new String[]{type});
  }

  // save new loan
  public long saveLoan (int accId, String type, long dateTaken, long dateReturn, Double amount, String notes) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(LOANS_TYPE, type);
    values.put(LOANS_AMOUNT, amount);
    values.put(LOANS_DATETAKEN, dateTaken);
    values.put(LOANS_DATERETURN, dateReturn);
    values.put(NOTES_COLUMN, notes);
    values.put(LOANS_USER_ID, accId);
    // New loans always start open, and history 0 is what the listing queries select.
    values.put(LOANS_HISTORY, 0);

    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
    return db.insert(TABLE_LOANS, null, values);
  }

  public Cursor getLoansAmounts (String type) {
    SQLiteDatabase db = this.getReadableDatabase();

    // Yields one row holding the sum of open loan amounts of this type; SUM gives NULL when no
    // loan matches.
    String selectQuery = "SELECT SUM(" + LOANS_AMOUNT + ") FROM " + TABLE_LOANS +
            " WHERE " + LOANS_TYPE + " = ?" +
            " AND " + LOANS_HISTORY + " = " + 0;

    return db.rawQuery(selectQuery, new String[]{type});
  }

  public Cursor getLoansDue(long time) {
    SQLiteDatabase db = this.getReadableDatabase();

    // Dates are stored in milliseconds while strftime with 'unixepoch' expects seconds, hence the
    // /1000 on both sides; for example 90000000 ms becomes 90000 s. 'localtime' turns each value
    // into a device-local calendar day, so the equality matches loans due on the same day as time,
    // whatever the hour.
    String selectQuery = "SELECT " + TABLE_LOANS + "." + LOANS_AMOUNT + " AS amount, " +
            TABLE_LOANS + "." + LOANS_DATETAKEN + " AS taken, " +
            TABLE_LOANS + "." + LOANS_TYPE + " AS type, " +
            TABLE_USERS + "." + USERS_NAME + " AS name" +
            " FROM " + TABLE_LOANS + " INNER JOIN " + TABLE_USERS + " ON " + TABLE_LOANS + "." + LOANS_USER_ID + " = " + TABLE_USERS + "." + ID_COLUMN +
            " WHERE strftime('%Y-%m-%d', " + TABLE_LOANS + "." + LOANS_DATERETURN + "/1000, 'unixepoch', 'localtime') = strftime('%Y-%m-%d'," + time + "/1000, 'unixepoch', 'localtime')" +
            " AND " + TABLE_LOANS + "." + LOANS_HISTORY + " = " + 0;

    return db.rawQuery(selectQuery, null);
  }

  public Cursor getLoansInSeven(long startDate, long endDate) {
    SQLiteDatabase db = this.getReadableDatabase();

    // Both ends of BETWEEN are inclusive, and yyyy-MM-dd strings sort in date order, so loans due
    // on any day from startDate's day through endDate's day are included.
    String selectQuery = "SELECT " + TABLE_LOANS + "." + LOANS_AMOUNT + " AS amount, " +
            TABLE_LOANS + "." + LOANS_DATETAKEN + " AS taken, " +
            TABLE_LOANS + "." + LOANS_TYPE + " AS type, " +
            TABLE_USERS + "." + USERS_NAME + " AS name" +
            " FROM " + TABLE_LOANS + " INNER JOIN " + TABLE_USERS + " ON " + TABLE_LOANS + "." + LOANS_USER_ID + " = " + TABLE_USERS + "." + ID_COLUMN +
            " WHERE (strftime('%Y-%m-%d', " + TABLE_LOANS + "." + LOANS_DATERETURN + "/1000, 'unixepoch', 'localtime') BETWEEN strftime('%Y-%m-%d'," + startDate + "/1000, 'unixepoch', 'localtime')" +
            " AND strftime('%Y-%m-%d'," + endDate + "/1000, 'unixepoch', 'localtime'))" +
            " AND " + TABLE_LOANS + "." + LOANS_HISTORY + " = " + 0;

    return db.rawQuery(selectQuery, null);
  }

  public Cursor getLoansPastDue (long time) {
    SQLiteDatabase db = this.getReadableDatabase();

    // The comparison is a strict <, so a loan due on the same day as time is not past due here;
    // getLoansDue reports it instead.
    String selectQuery = "SELECT " + TABLE_LOANS + "." + LOANS_AMOUNT + " AS amount, " +
            TABLE_LOANS + "." + LOANS_DATETAKEN + " AS taken, " +
            TABLE_LOANS + "." + LOANS_TYPE + " AS type, " +
            TABLE_USERS + "." + USERS_NAME + " AS name" +
            " FROM " + TABLE_LOANS + " INNER JOIN " + TABLE_USERS + " ON " + TABLE_LOANS + "." + LOANS_USER_ID + " = " + TABLE_USERS + "." + ID_COLUMN +
            " WHERE strftime('%Y-%m-%d', " + TABLE_LOANS + "." + LOANS_DATERETURN + "/1000, 'unixepoch', 'localtime') < strftime('%Y-%m-%d'," + time + "/1000, 'unixepoch', 'localtime')" +
            " AND " + TABLE_LOANS + "." + LOANS_HISTORY + " = " + 0;

    return db.rawQuery(selectQuery, null);
  }

  // get account and loan info
  public Cursor getLoan(int id) {

    SQLiteDatabase db = this.getReadableDatabase();

    // The column order amount, taken, return, notes, name is what LoanEditRecord reads by index 0
    // to 4. There is no history filter, so settled loans are returned too.
    String selectQuery = "SELECT " + TABLE_LOANS + "." + LOANS_AMOUNT + " as amount, " +
            TABLE_LOANS + "." + LOANS_DATETAKEN + " as taken, " +
            TABLE_LOANS + "." + LOANS_DATERETURN + " as return, " +
            TABLE_LOANS + "." + NOTES_COLUMN + " as notes, " +
            TABLE_USERS + "." + USERS_NAME + " as name" +
            " FROM " + TABLE_LOANS + " INNER JOIN " + TABLE_USERS + " ON " + TABLE_LOANS + "." + LOANS_USER_ID + " = " + TABLE_USERS + "." + ID_COLUMN +
            " WHERE " + TABLE_LOANS + "." + ID_COLUMN + "=" + id;

    return db.rawQuery(selectQuery, null);
  }

  // move paid-in-full loan to history
  public long loanToHistory (int id, long time) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    // Setting history to 1 removes the loan from every listing and total above while the row
    // itself stays; date_returned records when it was settled.
    values.put(LOANS_HISTORY, 1);
    values.put(LOANS_DATE_RETURNED, time);

    // Returns the number of rows changed, or -2 if a constraint exception is caught.
    long updated = -2;

    try {
      updated = db.update(TABLE_LOANS, values, ID_COLUMN + "=" + id, null);
    } catch (SQLiteConstraintException e) {
      // never mind
    }
    return updated;
  }

  // updates existing loan record
  public long updateLoan (int id, double amount, long dateReturn, long dateTaken, String notes) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    // Overwrites the stored amount, so after a partial payment the row keeps the remaining
    // balance, not the original sum.
    values.put(LOANS_AMOUNT, amount);
    values.put(LOANS_DATERETURN, dateReturn);
    values.put(LOANS_DATETAKEN, dateTaken);
    values.put(NOTES_COLUMN, notes);

    long updateId = -2;

    try {
      updateId = db.update(TABLE_LOANS, values, ID_COLUMN + "=" + id, null);
    } catch (SQLiteConstraintException e) {
      // never mind
    }
    return updateId;
  }

}
