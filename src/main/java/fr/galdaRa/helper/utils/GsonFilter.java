/*
 * Plugged into a Gson builder, it drops any field that carries the Exclude mark, as dbId and
 * photoPath do, and never skips a whole class.
 */
package fr.galdaRa.helper.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gson exclusion strategy: fields marked with {@link Exclude} are left out.
 */
public class GsonFilter implements ExclusionStrategy {

	/**
	 * RUNTIME retention is needed so getAnnotation can see the mark when Gson reflects on the
	 * field.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Exclude {
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(Exclude.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
