package fleet.plugins.amper.protocol

import fleet.api.FileDescriptor
import kotlinx.serialization.Serializable

/** A message of the Amper workspace side to show as a notification. */
@Serializable
sealed class AmperNotification {
  abstract val title: String
  abstract val description: String?
}

@Serializable
data class SuccessAmperNotification(override val title: String, override val description: String? = null) : AmperNotification()

/** A failure; [openFileActionFileDescriptor] names the log file to offer, if any. */
@Serializable
data class FailureAmperNotification(
  override val title: String,
  override val description: String? = null,
  val openFileActionFileDescriptor: FileDescriptor? = null,
) : AmperNotification()
