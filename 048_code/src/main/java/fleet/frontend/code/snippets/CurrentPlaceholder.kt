package fleet.frontend.code.snippets

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

/** Markup of the placeholder the user is filling now, drawn over the other placeholders of the snippet. */
object CurrentPlaceholder : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.snippetSelected
}
