/*
 * Carries a preview image as a Blob plus its name; the Blob field is encoded through
 * BlobSerializer.
 */
package fleet.mercury.protocol.compose

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

@Serializable
data class SerializedPreviewImage(
  @Serializable(with = BlobSerializer::class)
  val data: Blob,
  val name: String,
)
