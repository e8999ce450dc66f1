// Stands in for runtime.date.DateFormat of the team-tools client runtime library: the ways a moment
// is written for the user.
package runtime.date

/** How a moment is written: [pattern] is its java.time pattern, e.g. "14:05" for hours and minutes. */
enum class DateFormat(val pattern: String) {
  HOURS_AND_MINUTES("HH:mm"),
}
