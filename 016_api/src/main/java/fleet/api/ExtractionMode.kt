/*
 * Closed, serializable set of policies for an existing extraction target directory.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ExtractionMode {
  /**
   * SerialName sets the encoded type discriminator to this short name instead of the fully
   * qualified class name.
   */
  @Serializable @SerialName("CleanTargetDirectoryIfExists") data object CleanTargetDirectoryIfExists : ExtractionMode()
  @Serializable @SerialName("FailIfTargetDirectoryExists") data object FailIfTargetDirectoryExists : ExtractionMode()
  @Serializable @SerialName("NoCheck") data object NoCheck : ExtractionMode()
}
