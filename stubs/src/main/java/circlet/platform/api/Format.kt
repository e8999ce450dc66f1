// Stands in for the team-tools API's writing of moments for the user (circlet.platform.api).
package circlet.platform.api

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import runtime.date.DateFormat

/** The moment [epochMillis] (milliseconds since the epoch) in the local time zone, written as [format] says. */
fun format(epochMillis: Long, format: DateFormat): String =
  DateTimeFormatter.ofPattern(format.pattern).format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()))
