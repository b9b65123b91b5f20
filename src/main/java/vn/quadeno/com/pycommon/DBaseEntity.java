/*
 * Gives payment entities a JSON form built by reflection over their public fields.
 */
package vn.quadeno.com.pycommon;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Base of the payment entities: serialises the public fields of the entity by name.
 */
public class DBaseEntity<T> {

	/**
	 * The public instance fields as a JSON object; null fields are left out.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			for (Field field : getClass().getFields()) {
				// Static fields are skipped so constants stay out; getFields also returns
				// inherited public fields.
				if (!Modifier.isStatic(field.getModifiers())) {
					json.put(field.getName(), field.get(this));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
