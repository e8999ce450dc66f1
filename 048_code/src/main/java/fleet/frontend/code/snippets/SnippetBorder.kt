/*
 * Ties a border markup to the snippet id it belongs to, and draws it with the scheme's transparent
 * attributes.
 */
package fleet.frontend.code.snippets

import fleet.util.UID

import elnovia.model.editorScheme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

data class SnippetBorder(val snippetId: UID) : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.transparent
}
