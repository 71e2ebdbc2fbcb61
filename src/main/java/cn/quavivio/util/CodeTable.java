/*
 * Builds a fresh list of fifty Integer entries, each the result of one call to
 * com.github.mikephil.charting.h.a_2.a with a string argument, stored in call order.
 */
package cn.quavivio.util;

import java.util.ArrayList;

public class CodeTable {
	/**
	 * Each invocation returns a new ArrayList, so a caller may add, remove or reorder entries
	 * without affecting lists handed to other callers.
	 */
	public static ArrayList<Integer> createCodeList() {
		ArrayList<Integer> list = new ArrayList<>();
		// The fifty calls below run one after another every time the list is built, so their cost
		// recurs on each invocation, and an exception from any call leaves the caller with no list
		// at all.
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		list.add(com.github.mikephil.charting.h.a_2.a(""));
		// Positions follow the order of the add calls, so entry 0 comes from the first call and
		// entry 49 from the last; inserting or removing a call shifts every later index.
		return list;
	}
}
