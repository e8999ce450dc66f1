/*
 * Serializable formatting outcome that is exactly one of two cases: a readable error message or a
 * VersionedOperation.
 */
package fleet.protocol.code.formatter

import fleet.api.workspace.document.VersionedOperation
import kotlinx.serialization.Serializable

@Serializable
sealed class WsFormattingResult {
  @Serializable
  data class Error(val readableMessage: String) : WsFormattingResult()

  @Serializable
  data class Success(val operation: VersionedOperation) : WsFormattingResult()
}
