/*
 * Supplies the highlighted-brace markup style, taking its attributes from the editor scheme at
 * priority 3.
 */
package fleet.frontend.lang

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

private object HighlightedBraceMarkup : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.highlightedBrace
  override val priority: Int
    get() = 3
}
