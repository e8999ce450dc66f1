/*
 * An offset range tagged with a list of text attribute keys.
 */
package fleet.frontend.lang

import elnovia.model.components.editor.TextAttributesKey

data class Span(val startOffset: Long,
                val endOffset: Long,
                val keys: List<TextAttributesKey>)
