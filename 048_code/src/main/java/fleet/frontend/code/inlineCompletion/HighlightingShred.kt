package fleet.frontend.code.inlineCompletion

import elnovia.model.components.editor.TextAttributesKey

/**
 * Component of long string, that is processed as one continuous text
 */
data class HighlightingShred(val text: String, val offset: Int, val attributes: List<TextAttributesKey>) {

  companion object {
    /**
     * Offset zero with no attributes, so the whole text renders unstyled.
     */
    fun empty(text: String) = HighlightingShred(text, 0, emptyList())
  }
}
