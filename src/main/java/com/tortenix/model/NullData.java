/*
 * Serializable type with no fields or methods, so every instance carries no state.
 */
package com.tortenix.model;

import java.io.Serializable;

public class NullData implements Serializable{
}
