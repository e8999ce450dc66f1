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
