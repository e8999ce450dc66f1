/*
 * Models extraction failures as a serializable sealed hierarchy whose fixed serial names tag each
 * subclass when it is encoded and decoded.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ExtractFailure {
  @Serializable
  @SerialName("TargetDirectoryAlreadyExists")
  class TargetDirectoryAlreadyExists(
    val path: ProtocolPath,
    val error: String,
  ) : ExtractFailure() {
    /**
     * Printing yields only the error text and leaves out the path.
     */
    override fun toString(): String {
      return error
    }
  }

  @Serializable
  @SerialName("ExtractError")
  class ExtractError(val error: String) : ExtractFailure() {
    override fun toString(): String {
      return error
    }
  }
}
