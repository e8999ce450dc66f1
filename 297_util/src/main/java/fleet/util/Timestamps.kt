package fleet.util

import java.time.LocalDateTime

/** The moment [this] many seconds after the epoch, as [utcSeconds] gives it. */
fun Long.utcSeconds(): LocalDateTime = utcSeconds(this)

/** The date, with the time of day too when [includeTime]. */
fun LocalDateTime.formatTimestamp(includeTime: Boolean): String =
  if (includeTime) formatTimestamp(this, showDate = true) else toLocalDate().toString()
