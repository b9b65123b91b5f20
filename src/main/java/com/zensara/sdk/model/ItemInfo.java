/*
 * Has no fields; the fixed serialVersionUID means the stream form does not depend on a computed
 * default.
 */
package com.zensara.sdk.model;

import java.io.Serializable;

/**
 * One bought item of a carrier-billing result; it travels inside the serializable results.
 */
public class ItemInfo implements Serializable {
	private static final long serialVersionUID = 201203026L;
}
