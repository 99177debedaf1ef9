package util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import util.crypto12.CryptoException;
import org.bouncycastle.util.encoders.Base64;
import util.security.ByteUtils;

public class SqlBlobStore extends DatabaseTable
{
	private static long decodeKey;
	private static char[] encodedChars;

	static
	{
		initStrings();
	}

	public SqlBlobStore(String dbName, String tableName)
	{
		super(tableName, dbName);
	}

	public void open()
	{
		this.openReadable();
	}

	public void openForWriting()
	{
		this.openWritable();
	}

	public void store(byte[] key, byte[] value) throws CryptoException
	{
		if (key == null || key.length == 0 || value == null ||
			value.length == 0)
		{
			throw new CryptoException(decode(0, '\0', 46).intern());
		}

		// Does the DB have our table structure yet?
		if (!this.tableExists())
		{
			this.createTable(this.getDatabase());
		}

		synchronized (this)
		{
			if (!this.containsKey(key))
			{
				ContentValues values = new ContentValues();
				String encodedKey = new String(Base64.encode(key));
				values.put(this.getKeyColumn(), encodedKey);
				values.put(this.getValueColumn(), value);
				this.getDatabase().insert(this.getTableName(), null, values);
			}
			else
			{
				ContentValues values = new ContentValues();
				values.put(this.getValueColumn(), value);
				String where = this.getKeyColumn() + "=?";
				String encodedKey = new String(Base64.encode(key));
				this.getDatabase().update(this.getTableName(), values, where,
										  new String[] { encodedKey });
			}
		}
	}

	// Rebuilds an encoded string from the character table.
	private static String decode(int offset, char mask, int length)
	{
		char[] chars = new char[length];
		for (int index = 0; index < length; index++)
		{
			chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
		}
		return new String(chars);
	}

	private boolean containsKey(byte[] key)
	{
		Cursor matches =
			this.getDatabase().query(this.getTableName(), // Table to query
									 new String[] { this.getKeyColumn() }, // Column to return
									 this.getKeyColumn() + "=?", // WHERE statement
									 new String[] // Replacements for '?'
										 { new String(Base64.encode(key)) },
									 null, // No Group By
									 null, // No Having
									 null, // No Order By
									 decode(46, '\0', 1).intern()
			);

		try
		{
			// Did we find a match?
			if (matches != null && matches.getCount() > 0)
			{
				try
				{
					matches.moveToPosition(0);
					String foundKey =
						matches.getString(matches.getColumnIndex(this.getKeyColumn()));
					if (foundKey.equals(new String(Base64.encode(key))))
					{
						if (matches != null && !matches.isClosed())
						{
							matches.close();
						}
						return true;
					}
				}
				catch (@SuppressWarnings("unused") Exception e)
				{
					// Row could not be read, treat it as no match.
				}
			}

			// No match
			if (matches != null && !matches.isClosed())
			{
				matches.close();
			}
			return false;
		}
		catch (@SuppressWarnings("unused") SQLiteException e)
		{
			// Failure, so probably not there.
		}
		finally {

			if (matches != null && !matches.isClosed())
			{
				matches.close();
			}

		}

		return false;
	}

	public void clear()
	{
		synchronized (this)
		{
			// Double check the table exists.
			if (this.tableExists())
			{
				// Now, Blow away the full table.
				Cursor secureDelete = this.getDatabase().rawQuery(this.buildSecureDeleteSql().toString(), null);
				// The pragma runs only when its cursor is stepped.
				secureDelete.moveToFirst();
				secureDelete.close();
				this.getDatabase().execSQL("DELETE FROM " + this.getTableName() + ";");
			}
		}
	}

	public void dropTable()
	{
		synchronized (this)
		{
			// Double check the table exists.
			if (this.tableExists())
			{
				// Now, Blow away the full table.
				Cursor secureDelete = this.getDatabase().rawQuery(this.buildSecureDeleteSql().toString(), null);
				// The pragma runs only when its cursor is stepped.
				secureDelete.moveToFirst();
				secureDelete.close();
				this.getDatabase().execSQL("DROP TABLE IF EXISTS " + this.getTableName() +
										   ";");
			}
		}
	}
	
	private StringBuilder buildSecureDeleteSql() {
		StringBuilder secDelete = new StringBuilder();
		char c = (char) 'P';
		secDelete.append(c);
		c = (char) 'R';
		secDelete.append(c);
		c = (char) 'A';
		secDelete.append(c);
		c = (char) 'G';
		secDelete.append(c);
		c = (char) 'M';
		secDelete.append(c);
		c = (char) 'A';
		secDelete.append(c);
		c = (char) ' ';
		secDelete.append(c);
		c = (char) 's';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) 'c';
		secDelete.append(c);
		c = (char) 'u';
		secDelete.append(c);
		c = (char) 'r';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) '_';
		secDelete.append(c);
		c = (char) 'd';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) 'l';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) 't';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) '=';
		secDelete.append(c);
		c = (char) '[';
		secDelete.append(c);
		c = (char) 't';
		secDelete.append(c);
		c = (char) 'r';
		secDelete.append(c);
		c = (char) 'u';
		secDelete.append(c);
		c = (char) 'e';
		secDelete.append(c);
		c = (char) ']';
		secDelete.append(c);
		c = (char) ';';
		secDelete.append(c);
		return secDelete;
	}

	public synchronized ArrayList<byte[]> getAllValues()
	{
		// Double check the table exists.
		if (!this.tableExists())
		{
			return null;
		}

		ArrayList<byte[]> values = new ArrayList<byte[]>();
		String[] columns = { this.getKeyColumn() };
		Cursor vals = this.getDatabase().query(this.getTableName(), // Table to query
											   columns, // Column to select
											   null, // WHERE statement
											   null, // Replacements for '?'
											   null, // No Group By
											   null, // No Having
											   null // No Order By because there is no order
		);

		try
		{
			if (vals != null && vals.getCount() > 0)
			{
				for (int index = 0; index < vals.getCount(); index++)
				{
					vals.moveToPosition(index);
					String val =
						vals.getString(vals.getColumnIndex(this.getKeyColumn()));
					values.add(Base64.decode(val.getBytes()));
				}
			}
		}
		catch (SQLiteException e)
		{
			if (!vals.isClosed())
			{
				vals.close();
			}
		} finally {
			if (vals != null && !vals.isClosed())
			{
				vals.close();
			}
		}

		return values;
	}

	public byte[] getValue(byte[] key)
	{
		if (key == null || key.length == 0)
		{
			return null;
		}

		// Does the DB have our table structure yet?
		if (!this.tableExists())
		{
			return null;
		}

		Cursor matches =
			this.getDatabase().query(true, this.getTableName(), // Table to query
									 new String[] { this.getValueColumn() }, // Column to return
									 this.getKeyColumn() + "=?", // WHERE statement
									 new String[] // Replacements for '?'
										 { new String(Base64.encode(key)) },
									 null, // No Group By
									 null, // No Having
									 null, // No Order By because there is only one value
									 decode(46, '\0', 1).intern()
			);

		try
		{
			// Did we find it?
			if (matches != null && matches.getCount() > 0)
			{
				matches.moveToFirst();
				byte[] result = matches.getBlob(0);
				matches.close();
				return result;
			}
		}
		catch (@SuppressWarnings("unused") SQLiteException e)
		{
			// Table is not there.
			if (matches != null && !matches.isClosed())
			{
				matches.close();
			}
		}
		finally {
			if (matches != null && !matches.isClosed())
			{
				matches.close();
			}
		}

		// If we ever sink this far, we didn't find it.
		return null;
	}

	private boolean tableExists()
	{
		Cursor tables = null;
		try
		{
			String[] args = { this.getTableName() };
			tables =
				this.getDatabase().rawQuery(decode(47, '\0', 62).intern(),
											args);
			if (tables != null)
			{
				for (int index = 0; index < tables.getCount(); index++)
				{
					tables.moveToPosition(index);
					String name = tables.getString(0);
					if (name != null && name.equals(this.getTableName()))
					{
						// Table has been created;
						if (tables != null && !tables.isClosed())
						{
							tables.close();
						}
						return true;
					}
				}
			}
		}
		catch (@SuppressWarnings("unused") Exception e1)
		{
			// Could not find the table.
		}
		finally {

			if (tables != null && !tables.isClosed())
			{
				tables.close();
			}

		}
		return false;
	}

	public void remove(byte[] key) throws CryptoException
	{
		// Don't bother removing something that doesn't exist.
		if (key == null)
		{
			return;
		}

		// Just return if the table was never created.
		if (!this.tableExists())
		{
			return;
		}

		try
		{
			
			synchronized (this)
			{
				
				byte[] oldValue = this.getValue(key);
				if (oldValue != null && oldValue.length > 0) {
					// Overwrite the stored value before deleting the row
					byte[] overwrite = new byte[oldValue.length];
					ByteUtils.wipe(overwrite);
					this.store(key, overwrite);
					String where = this.getKeyColumn() + "=?";
					String encodedKey = new String(Base64.encode(key));
					this.getDatabase().delete(this.getTableName(), where, new String[]{ encodedKey});
				}
				
			}
		}
		catch (@SuppressWarnings("unused")SQLiteException e)
		{
			// Assume to be successful. Nothing to remove.
		}
	}

	public boolean initialize(Context context)
	{
		if (this.hasDatabase(context))
		{
			// Does the table have our structure yet?
			this.openReadable();
			boolean exists = this.tableExists();
			this.close();
			return exists;
		}
		return false;
	}

	static void initStrings()
	{
		decodeKey = -7371577522792443377L;
		encodedChars = new char[] {};
	}
}
