package elnovia.windowManagement.api

import elnovia.windowManagement.extensions.WindowEvent

/**
 * Calls f with this event if it is an event of a window, of any of the kinds in [WindowEvent] (their
 * identifiers all start with "window."); null otherwise.
 */
@Suppress("UNCHECKED_CAST")
inline fun <R> Event<*>.letIfIs(@Suppress("UNUSED_PARAMETER") family: WindowEvent.Companion, f: (Event<WindowEvent>) -> R): R? =
  if (identifier.startsWith("window.")) f(this as Event<WindowEvent>) else null
