package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimSelectionModel

/**
 * Selection model of an editor whose selections live on its carets: it holds no selection of its
 * own.
 */
internal class FleetMutableVimEditorGetSelectionModelClosure : VimSelectionModel {
  override val selectionStart: Int
    get() = 0
  override val selectionEnd: Int
    get() = 0

  override fun hasSelection(): Boolean = false
}
