/*
 * Serializable client details: an OS key character and a map of creation dates.
 */
package fleet.reporting.fus.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FusClientData(
  @SerialName("os")
  val osKey: Char,
  @SerialName("creation_dates")
  val creationDates: Map<String, String>,
)
