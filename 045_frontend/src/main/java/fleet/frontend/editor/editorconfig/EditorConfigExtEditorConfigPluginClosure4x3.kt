/*
 * Stores two resolved editor config sets for a document on its EditorConfigDocumentData record
 * inside one change block: one extended with guessed settings and then defaults, and one extended
 * with defaults only.
 */
package fleet.frontend.editor.editorconfig

import fleet.api.workspace.document.MediaType
import com.jetbrains.rhizomedb.upsert
import fleet.common.document.DocumentEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class EditorConfigExtEditorConfigPluginClosure4x3 :
  suspend (Triple<DocumentEntity, EditorConfigs?, MediaType?>) -> Unit {
  override suspend fun invoke(triple: Triple<DocumentEntity, EditorConfigs?, MediaType?>) {
    val (document, rawEditorConfigs, mediaType) = triple
    change {
      // Guessing runs before defaults, so the defaults are appended after any guessed entry.
      val editorConfigs = rawEditorConfigs
        .appendWithGuessedEditorConfigIfNeeded(document)
        .appendWithEditorConfigDefaultsIfNeeded(mediaType)
      val editorConfigsNoGuessing = rawEditorConfigs
        .appendWithEditorConfigDefaultsIfNeeded(mediaType)
      // Keyed on documentAttr, so repeated calls for the same document target one record.
      upsert(EditorConfigDocumentData,
             EditorConfigDocumentData.documentAttr,
             document) {
        // A null result is stored as EditorConfigs.empty, so both attributes are always set.
        it[EditorConfigDocumentData.editorConfigAttr] =
          editorConfigs ?: EditorConfigs.empty
        it[EditorConfigDocumentData.editorConfigNoGuessingAttr] =
          editorConfigsNoGuessing ?: EditorConfigs.empty
      }
    }
  }
}
