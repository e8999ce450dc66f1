/*
 * Maps a document to itself, the editor configs related to its file's address, and its media type,
 * in the triple shape the 4x3 closure consumes.
 */
package fleet.frontend.editor.editorconfig

import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType

internal object EditorConfigExtEditorConfigPluginClosure4x2 : (DocumentEntity) -> Triple<DocumentEntity, EditorConfigs?, MediaType?> by {
  /**
   * The config slot is null when the document has no file entity.
   */
  document: DocumentEntity ->
  Triple(
    first = document,
    second = document.documentFileEntity?.fileAddress?.relatedEditorConfig(),
    third = document.mediaType
  )
}
