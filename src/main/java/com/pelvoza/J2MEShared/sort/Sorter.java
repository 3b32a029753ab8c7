/*
 * Sorts an array in place by each item's getValue, shifting larger items right one slot at a time.
 */
package com.pelvoza.J2MEShared.sort;

public class Sorter {
	/**
	 * Insertion sort into rising value; equal values keep their order.
	 */
	public static void sort(Sortable[] items) {
		for (int i = 1; i < items.length; i++) {
			Sortable item = items[i];
			int j = i - 1;
			// getValue is called on every comparison; an empty or single-item array is left as is.
			while (j >= 0 && items[j].getValue() > item.getValue()) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = item;
		}
	}
}
