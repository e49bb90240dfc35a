package com.quatelix.ihealth.dao;

import android.database.Cursor;

import com.quatelix.ihealth.utils.UiUtil;

import java.lang.reflect.Field;

public class UserDao {

	/**
	 * The row of the class's table with that id, its columns copied into the fields of the same
	 * names, or null when there is none.
	 */
	public static <T> T findById(Class<T> clazz, String id) {
		try (RsDbHelper helper = new RsDbHelper(UiUtil.getContext());
				Cursor cursor = helper.getReadableDatabase().query(clazz.getSimpleName(), null, "id = ?",
						new String[] { id }, null, null, null)) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			T data = clazz.getDeclaredConstructor().newInstance();
			for (Field field : clazz.getFields()) {
				int column = cursor.getColumnIndex(field.getName());
				if (column < 0) {
					continue;
				}
				if (field.getType() == int.class) {
					field.setInt(data, cursor.getInt(column));
				} else if (field.getType() == String.class) {
					field.set(data, cursor.getString(column));
				}
			}
			return data;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot fill " + clazz.getName(), e);
		}
	}
}
