package fleet.frontend.settings.changer

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.editorconfig.getOrCreateEditorConfig
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.language.json.parser.JsonIndentOptions

/** The indent of this JSON document, from the editor config that applies to its file. */
suspend fun DocumentEntity.getJsonIndentOptions(): JsonIndentOptions {
  val editorConfig = getOrCreateEditorConfig(this)
  val path = locationFileAddress
  return JsonIndentOptions(editorConfig.indentSize(path), editorConfig.isTabIndent(path), editorConfig.tabWidth(path))
}

/** [getJsonIndentOptions] of [documentEntity]. */
@JvmName("getJsonIndentOptionsOf")
suspend fun getJsonIndentOptions(documentEntity: DocumentEntity): JsonIndentOptions = documentEntity.getJsonIndentOptions()
