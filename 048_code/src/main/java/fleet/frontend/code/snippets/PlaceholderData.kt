package fleet.frontend.code.snippets

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import fleet.util.UID

/** Markup of one placeholder of snippet [snippetId]: the range the user fills for tabstop [placeholderIndex]. */
data class PlaceholderData(val snippetId: UID, val placeholderIndex: Int) : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.snippet
}
