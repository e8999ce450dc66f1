package fleet.frontend.lang.joinLines

import andel.editor.MutableEditor
import andel.editor.TransientEditor

/**
 * Hook into joining lines; each callback returns true once it has handled the join itself.
 */
interface JoinLinesHandler {
  fun isApplicableFor(editor: MutableEditor): Boolean

  /**
   * Called before the line breaks between [beforeBreakOffset] and [afterBreakOffset] are deleted.
   */
  suspend fun TransientEditor.beforeBreaksDeletion(
    beforeBreakOffset: Long,
    afterBreakOffset: Long
  ): Boolean =
    false

  /**
   * Called after the line breaks between [beforeBreakOffset] and [afterBreakOffset] are deleted.
   */
  suspend fun TransientEditor.afterBreaksDeletion(
    beforeBreakOffset: Long,
    afterBreakOffset: Long
  ): Boolean =
    false
}

/** Runs [JoinLinesHandler.beforeBreaksDeletion] of this handler on [editor]. */
suspend fun JoinLinesHandler.beforeBreaksDeletion(editor: TransientEditor, beforeBreakOffset: Long, afterBreakOffset: Long): Boolean =
  with(this) { editor.beforeBreaksDeletion(beforeBreakOffset, afterBreakOffset) }

/** Runs [JoinLinesHandler.afterBreaksDeletion] of this handler on [editor]. */
suspend fun JoinLinesHandler.afterBreaksDeletion(editor: TransientEditor, beforeBreakOffset: Long, afterBreakOffset: Long): Boolean =
  with(this) { editor.afterBreaksDeletion(beforeBreakOffset, afterBreakOffset) }
