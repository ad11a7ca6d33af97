/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvator.calendar.view.tools;

public class CalendarToolStub {
}
