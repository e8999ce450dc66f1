/*
 * Serializable outcome of a formatting request: success with a possibly null versioned patch, no
 * formatter found with a text reason, or not ready.
 */
package fleet.javascript.protocol

import fleet.api.workspace.document.VersionedOperation
import kotlinx.serialization.Serializable

@Serializable
sealed class FormattingResult {
  // format succeeded
  @Serializable
  data class Success(val patch: VersionedOperation?) : FormattingResult()

  /**
   * No formatter was found; the reason string explains why.
   */
  @Serializable
  data class FormatterNotFound(val reason: String) : FormattingResult()

  // not ready to format the file
  @Serializable
  data object NotReady : FormattingResult()
}
