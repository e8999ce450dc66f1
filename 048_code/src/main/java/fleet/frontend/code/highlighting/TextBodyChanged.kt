/*
 * A placeholder event that carries a changed document text.
 */
package fleet.frontend.code.highlighting

import andel.CapturedTextRange
import andel.text.Text

/**
 * Holds the new text, the document timestamp and the captured ranges the change touched.
 */
internal data class TextBodyChanged(val newText: Text, val documentTimestamp: Long, val affectedRanges: List<CapturedTextRange>) : PlaceholderEvent()
