package fleet.frontend.document

import fleet.api.OpenMode
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity

/**
 * Represents a command to save a [document] with its corresponding [documentFile].
 *
 * @property document The document to be saved.
 * @property documentFile The file associated with the document to be saved.
 * @property mode The [OpenMode] used for the save.
 * @property ignoreConflicts Whether to ignore conflicts during save.
 * @property invokeHooks Whether to invoke save hooks related to the document or file.
 */
data class SaveCommand(
  val document: DocumentEntity,
  val documentFile: DocumentFileEntity,
  val mode: OpenMode,
  val ignoreConflicts: Boolean,
  val invokeHooks: Boolean,
)
