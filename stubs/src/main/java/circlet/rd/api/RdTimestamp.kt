// Stands in for the team-tools API's record of moments as the server writes them (circlet.rd.api).
package circlet.rd.api

import java.time.ZonedDateTime

/** A moment as the server writes it: [value] is an ISO-8601 zoned date-time. */
data class RdTimestamp(val value: String) {
  /** The moment [value] names. */
  val dateTime: ZonedDateTime get() = ZonedDateTime.parse(value)
}
