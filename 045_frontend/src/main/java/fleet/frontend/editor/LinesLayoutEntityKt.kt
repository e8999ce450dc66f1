/*
 * Decides whether an editor soft-wraps lines by trying three sources in turn: the editor's own
 * LinesLayoutEntity, then a DefaultLinesLayoutEntity for the document's language, then the editor
 * settings key. defaultLinesLayout writes the per-language entry inside a change scope.
 */
@file:JvmName("LinesLayoutEntityKt")

package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.frontend.document.querySettingsKey

fun ChangeScope.defaultLinesLayout(
  languageId: LanguageId,
  softWrapEnabled: Boolean,
) {
  new(DefaultLinesLayoutEntity) {
    it[DefaultLinesLayoutEntity.LanguageIdAttr] = languageId
    it[DefaultLinesLayoutEntity.SoftWrapEnabledAttr] = softWrapEnabled
  }
}

// A per-language default wins over the editor settings value.
fun EditorEntity.softWrapEnabledByDefault(): Boolean {
  // When the document has no language id, the per-language lookup is skipped and the settings key
  // decides.
  val languageId = document.languageId
  return languageId?.let { entity(DefaultLinesLayoutEntity.LanguageIdAttr, it)?.softWrapEnabled } ?: querySettingsKey(EditorSettingsKeys.softWrapEnabled, document)
}

fun EditorEntity.softWrapEnabled(): Boolean {
  return entity(LinesLayoutEntity.EditorAttr, this)?.softWrapEnabled ?: softWrapEnabledByDefault()
}
