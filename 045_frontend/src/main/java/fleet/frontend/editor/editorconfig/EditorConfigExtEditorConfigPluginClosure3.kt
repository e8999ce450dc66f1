/*
 * Keeps one ParsedEditorConfigEntity per EditorConfigEntity that holds its parsed EditorConfig,
 * creating that record the first time a result arrives and overwriting its config on later
 * results.
 */
package fleet.frontend.editor.editorconfig

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorConfigEntity
import fleet.common.settings.parseConfigsFromDocument
import kotlinx.coroutines.CoroutineScope

internal class EditorConfigExtEditorConfigPluginClosure3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    parseConfigsFromDocument(
      EditorConfigEntity,
      EditorConfigEntity::editorConfigDocument,
      ::parseEditorConfig) { editorConfigEntity, editorConfig ->

      val editorConfigData =
        entity(ParsedEditorConfigEntity.editorConfigEntityAttr, editorConfigEntity) ?: new(
          ParsedEditorConfigEntity) {
          // Linking back to the source entity lets the entity() lookup above find this record next
          // time, so no second record is created.
          it[ParsedEditorConfigEntity.editorConfigEntityAttr] = editorConfigEntity
        }
      set(editorConfigData, ParsedEditorConfigEntity.editorConfigAttr, editorConfig)
    }
  }
}
