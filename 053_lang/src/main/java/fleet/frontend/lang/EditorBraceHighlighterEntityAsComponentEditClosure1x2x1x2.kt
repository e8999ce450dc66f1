/*
 * Returns a copy of a tracked caret's info with toBeUpdated set to true, keeping its anchor and
 * interval ids unchanged.
 */
package fleet.frontend.lang

import andel.editor.CaretId

/**
 * Marks a tracked caret as needing its interval locations recalculated.
 */
internal
object EditorBraceHighlighterEntityAsComponentEditClosure1x2x1x2 : (CaretId, EditorBraceHighlighterEntity.TrackedCaretInfo) -> EditorBraceHighlighterEntity.TrackedCaretInfo {
    /**
     * The caretId argument is not used, and the passed info is left unchanged.
     */
    override fun invoke(
        caretId: CaretId,
        trackedCaret: EditorBraceHighlighterEntity.TrackedCaretInfo
    ): EditorBraceHighlighterEntity.TrackedCaretInfo =
        trackedCaret
            .copy(toBeUpdated = true)
}
