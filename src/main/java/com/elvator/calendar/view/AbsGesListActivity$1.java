package com.elvator.calendar.view;

/**
 * Declares no members and has no behavior of its own.
 */
class AbsGesListActivity$1 {
}
