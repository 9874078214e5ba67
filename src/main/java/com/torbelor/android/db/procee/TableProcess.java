package com.torbelor.android.db.procee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO of one table whose columns are the bean's String and long fields. With a key column a row
 * is inserted or replaced by its key; without one rows get an automatic _id.
 */
public abstract class TableProcess<T> {

	private final Context context;
	private final String table;
	private final String key;
	private final Class<T> beanClass;

	protected TableProcess(Context context, String table, String key, Class<T> beanClass) {
		this.context = context;
		this.table = table;
		this.key = key;
		this.beanClass = beanClass;
	}

	private List<Field> columns() {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : beanClass.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	public String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		if (key == null) {
			sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}
		for (Field f : columns()) {
			sql.append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			sql.append(f.getName().equals(key) ? " PRIMARY KEY, " : ", ");
		}
		return sql.substring(0, sql.length() - 2) + ")";
	}

	private SQLiteDatabase db() {
		return DBProcess.getDatabase(context);
	}

	private ContentValues toValues(T bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns()) {
				Object v = f.get(bean);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else {
					values.put(f.getName(), ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private T fromCursor(Cursor c) {
		try {
			T bean = beanClass.newInstance();
			for (Field f : columns()) {
				int i = c.getColumnIndexOrThrow(f.getName());
				if (f.getType() == String.class) {
					f.set(bean, c.getString(i));
				} else if (f.getType() == int.class) {
					f.setInt(bean, c.getInt(i));
				} else {
					f.setLong(bean, c.getLong(i));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<T> query(String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor c = db().query(table, null, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** All rows, or null when the table is empty. */
	public List<T> select() {
		List<T> list = query(null, null);
		return list.isEmpty() ? null : list;
	}

	public void insert(T bean) {
		db().insertWithOnConflict(table, null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void update(T bean) {
		ContentValues values = toValues(bean);
		db().update(table, values, key + "=?", new String[] { values.getAsString(key) });
	}

	public T findById(String id) {
		List<T> list = query(key + "=?", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	public void deleteById(String id) {
		db().delete(table, key + "=?", new String[] { id });
	}

	/** Deletes every row. */
	public void delete() {
		db().delete(table, null, null);
	}
}
