/*
 * Anything Sorter orders supplies its key through getValue.
 */
package com.pelvoza.J2MEShared.sort;

public interface Sortable {
	public int getValue();
}
