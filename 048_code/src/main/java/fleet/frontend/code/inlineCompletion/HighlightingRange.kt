/*
 * Pairs a TextRange with the list of attribute keys applied to it.
 */
package fleet.frontend.code.inlineCompletion

import andel.text.TextRange
import elnovia.model.components.editor.TextAttributesKey

data class HighlightingRange(val range: TextRange, val attributes: List<TextAttributesKey>)
