/*
 * Serializable value pairing an editor's UID with its CodeInsightDocumentId; both field types must
 * be serializable too.
 */
package fleet.api.workspace

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class CodeInsightEditor(
  val id: UID,
  val documentId: CodeInsightDocumentId,
)
