/*
 * Declares the tab operations the Vim frontend needs from Fleet, each given an editor and an
 * ActionContext: counting, locating and selecting tabs by index, removing or moving them, closing
 * others or the current one, and opening a path in a new tab.
 */
package fleet.plugins.vim.frontend.service

import andel.editor.Editor

import elnovia.model.ActionContext

interface FleetVimTabService {
  fun getTabCount(editor: Editor, context: ActionContext): Int

  fun getTabIndex(editor: Editor, context: ActionContext): Int

  fun selectTab(editor: Editor, context: ActionContext, index: Int)

  fun removeTabAt(editor: Editor, context: ActionContext, indexToDelete: Int, indexToSelect: Int)

  fun moveCurrentTabToIndex(editor: Editor, context: ActionContext, index: Int)

  fun closeAllExceptCurrentTab(editor: Editor, context: ActionContext)

  fun closeCurrentTab(editor: Editor, context: ActionContext)

  fun openFileInNewTab(editor: Editor, context: ActionContext, path: String)
}
