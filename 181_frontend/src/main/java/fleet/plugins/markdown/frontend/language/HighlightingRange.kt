package fleet.plugins.markdown.frontend.language

import andel.text.TextRange
import elnovia.model.components.editor.TextAttributesKey

/** A range of a code fence's text and the text attributes its highlighting gives it. */
data class HighlightingRange(val range: TextRange, val attributes: List<TextAttributesKey>)
