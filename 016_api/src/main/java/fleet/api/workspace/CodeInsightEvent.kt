/*
 * Defines the closed set of events for documents being opened, closed, edited, saved or
 * re-profiled and for editors being opened or closed, serialized with kotlinx.serialization; each
 * subclass's SerialName is the type tag written on the wire.
 */
package fleet.api.workspace

import andel.operation.Operation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class CodeInsightEvent {
  /**
   * The wire tag is DocumentCreated rather than the class name, so renaming the class keeps the
   * format but changing this tag does not.
   */
  @Serializable
  @SerialName("DocumentCreated")
  data class DocumentOpened(val document: CodeInsightDocument) : CodeInsightEvent()

  @Serializable
  @SerialName("DocumentClosed")
  data class DocumentClosed(val documentId: CodeInsightDocumentId) : CodeInsightEvent()

  @Serializable
  @SerialName("DocumentChanged")
  data class DocumentChanged(val documentId: CodeInsightDocumentId,
                             val timestamp: Long,
                             val operation: Operation,
                             val lastEditId: UID?) : CodeInsightEvent()

  /**
   * Likewise tagged EditorCreated rather than EditorOpened.
   */
  @Serializable
  @SerialName("EditorCreated")
  data class EditorOpened(val editor: CodeInsightEditor) : CodeInsightEvent()

  @Serializable
  @SerialName("EditorClosed")
  data class EditorClosed(val editor: CodeInsightEditor) : CodeInsightEvent()

  /**
   * Language and media type are nullable, so a profile change may carry only a new location.
   */
  @Serializable
  @SerialName("DocumentProfileChanged")
  data class DocumentProfileChanged(val documentId: CodeInsightDocumentId,
                                    val newDocumentLocation: DocumentLocation,
                                    val newLanguageId: LanguageId?,
                                    val newDocumentMediaType: MediaType?) : CodeInsightEvent()

  @Serializable
  @SerialName("DocumentSaved")
  data class DocumentSaved(val documentId: CodeInsightDocumentId, val timestamp: Long) : CodeInsightEvent()
}
