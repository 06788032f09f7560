/*
 * Looks up resource IDs by name within the app's own package. Most methods ask
 * Resources.getIdentifier for one resource type, which returns 0 when the name is absent.
 * Styleable entries are read by reflection from the generated R class through the private
 * getResourceId.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceMan {

	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

	public static int getResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getColorId(Context context, String color) {
		return context.getResources().getIdentifier(color, "color", context.getPackageName());
	}

	public static int getArrayId(Context context, String anim) {
		return context.getResources().getIdentifier(anim, "array", context.getPackageName());
	}
	
	public static int getAnimId(Context context, String anim) {
		return context.getResources().getIdentifier(anim, "anim", context.getPackageName());
	}
	
	public static int getDimenId(Context context, String dimen){
        return context.getResources().getIdentifier(dimen, "dimen", context.getPackageName());
	}
	
	/**
	 * 根据名称获取自定义属性
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int[] getStyleableArray(Context context, String resName) {
		// The named field must be an int array. A name whose field is an Integer attribute index
		// makes this cast throw ClassCastException, and a missing name returns null.
		return (int[]) getResourceId(context, resName, "styleable");
	}

	/**
	 * 根据名称获取自定义属性的id
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStyleableId(Context context, String resName) {
		// A missing name gives 0, as the other lookups do.
		Object id = getResourceId(context, resName, "styleable");
		return id == null ? 0 : (Integer) id;
	}

	/**
	 * 通过反射获取自定义属性资源
	 * 
	 * @param context
	 * @param resName
	 * @param simpleClassName
	 * @return
	 */
	private static Object getResourceId(Context context, String resName,
			String simpleClassName) {
		// The R class must live in the package named by getPackageName; otherwise Class.forName
		// fails, the exception is printed and null is returned.
		String className = context.getPackageName() + ".R";
		try {
			Class<?> cls = Class.forName(className);
			Class<?>[] declaredClasses = cls.getClasses();
			for (Class<?> class1 : declaredClasses) {
				if (class1.getSimpleName().equals(simpleClassName)) {
					Field[] fields = class1.getFields();
					for (Field f : fields) {
						if (f.getName().equals(resName)) {
							// Fields of R's nested classes are static, so get(null) reads them. A
							// styleable array comes back as int[], an attribute index as an
							// Integer.
							return f.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
}
