/*
 * Models a serializable preview outcome carrying either a blob with its format string or an error
 * message.
 */
package fleet.mercury.protocol

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

/**
 * Being sealed lets kotlinx.serialization record which case was sent, and lets callers handle both
 * cases exhaustively.
 */
@Serializable
sealed interface VectorDrawablePreviewResult {
  @Serializable
  data class Preview(
    @Serializable(with = BlobSerializer::class)
    val data: Blob,
    val format: String,
  ) : VectorDrawablePreviewResult

  @Serializable
  data class Error(val message: String) : VectorDrawablePreviewResult
}
