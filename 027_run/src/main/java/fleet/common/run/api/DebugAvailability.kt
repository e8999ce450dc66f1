/*
 * Models, as a serializable sealed hierarchy, whether debugging is available, unavailable, or not
 * ready yet with a description.
 */
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
sealed class DebugAvailability {
  @Serializable
  object Available : DebugAvailability()

  @Serializable
  object NotAvailable : DebugAvailability()

  @Serializable
  data class NotReady(val description: String) : DebugAvailability()
}
