/*
 * Serializable record of how a Space instance was authorized, either by an auth code or as already
 * provided.
 */
package fleet.plugins.space

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class CodeCanvasAuthorization {
  abstract val spaceInstance: String

  /**
   * These SerialName values are the type tags written on encoding, so renaming them stops older
   * encoded values from decoding.
   */
  @Serializable
  @SerialName("SpaceCodeCanvasAuthCode")
  data class AuthCode(override val spaceInstance: String, val authCode: String) :
    CodeCanvasAuthorization()

  @Serializable
  @SerialName("SpaceCodeCanvasProvided")
  data class Provided(override val spaceInstance: String) : CodeCanvasAuthorization()
}
