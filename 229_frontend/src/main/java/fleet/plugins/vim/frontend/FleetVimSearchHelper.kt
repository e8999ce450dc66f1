/*
 * Gives Fleet's answers to the method-start, method-end and misspelled-word searches of
 * VimSearchHelperBase. Each of the three overrides returns -1 for any editor, caret and count. The
 * companion holds one logger, shared by every instance and created lazily on first use.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimSearchHelperBase
import fleet.util.logging.KLoggers

class FleetVimSearchHelper : VimSearchHelperBase() {
  override fun findMethodEnd(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1
  }

  override fun findMethodStart(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1
  }

  override fun findMisspelledWord(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1
  }

  companion object {
    val logger by lazy { KLoggers.logger(FleetVimSearchHelper::class) }
  }
}
