package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * A dialog the workspace asks the requesting frontend to show: a confirmation or a message.
 */
@Serializable
sealed interface MercuryDialog : RequestorAware {
  val title: String
  val message: String
}
