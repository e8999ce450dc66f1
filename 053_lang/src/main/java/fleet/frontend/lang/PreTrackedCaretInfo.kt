/*
 * Pairs a caret id with a captured offset for that caret.
 */
package fleet.frontend.lang

import andel.CapturedOffset
import andel.editor.CaretId

internal data class PreTrackedCaretInfo(val caretId: CaretId, val offset: CapturedOffset) {
}
