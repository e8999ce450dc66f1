/*
 * Serializable sealed result telling whether debugging is possible: available, not available, or
 * not ready with a text description.
 */
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
sealed class DebugAvailability {

  @Serializable
  object Available : DebugAvailability()

  @Serializable
  data class NotReady(val description: String) : DebugAvailability() {
    companion object
  }

  @Serializable
  object NotAvailable : DebugAvailability()

  companion object
}
