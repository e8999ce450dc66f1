/*
 * Models a named preview image in one of three serializable states; the sealed parent lets
 * serialization record which state is sent.
 */
package fleet.mercury.protocol.compose.preview

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

@Serializable
sealed class PreviewImage {
  abstract val name: String

  @Serializable
  data class Loading(override val name: String, @Serializable(with = BlobSerializer::class) val image: Blob?) : PreviewImage()

  @Serializable
  data class Ready(override val name: String, @Serializable(with = BlobSerializer::class) val image: Blob?) : PreviewImage()

  @Serializable
  data class Error(override val name: String, val message: String) : PreviewImage()
}
