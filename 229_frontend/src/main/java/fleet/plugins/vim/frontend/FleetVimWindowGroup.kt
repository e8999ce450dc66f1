/*
 * Maps vim window commands (^W moves and ^W operations) onto editor actions for focusing,
 * splitting and unsplitting. Every method first requires a FleetExecutionContext, because its
 * wrapped context is what the actions run against; any other context makes require throw
 * IllegalArgumentException. Focus moves only choose between the first and the last split, so they
 * act as if there are at most two splits.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.group.VimWindowGroup

import fleet.frontend.actions.getSplitPanelEntity

import elnovia.model.FleetActionIds
import elnovia.model.performAction

class FleetVimWindowGroup : VimWindowGroup {

  // ^Wmoves
  override fun selectWindowInRow(caret: VimCaret, context: ExecutionContext, relativePosition: Int, vertical: Boolean) {
    require(context is FleetExecutionContext)
    // Only the sign matters: any negative offset focuses the first split, zero or positive the
    // last, so -3 acts like -1 and vertical is ignored.
    if (relativePosition < 0) {
      performAction(context.context, FleetActionIds.FocusFirstSplit.id)
    } else {
      performAction(context.context, FleetActionIds.FocusLastSplit.id)
    }
  }

  override fun selectNextWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    // Index 0 is the first split and index 1 the last, matching the active index.
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusLastSplit.id)
    val activeSplit = getSplitPanelEntity(context.context).activeIndex
    // (activeIndex + 1) % 2 picks the other split: active 0 gives 1 (last), active 1 gives 0
    // (first), so with two splits this toggles.
    performAction(context.context, actions[(activeSplit + 1) % 2])
  }

  override fun selectWindow(context: ExecutionContext, index: Int) {
    require(context is FleetExecutionContext)
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusLastSplit.id)
    val activeSplit = getSplitPanelEntity(context.context).activeIndex
    // The requested index plays no part; this toggles exactly like selectNextWindow.
    performAction(context.context, actions[(activeSplit + 1) % 2])
  }

  override fun selectPreviousWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusLastSplit.id)
    val activeSplit = getSplitPanelEntity(context.context).activeIndex
    // With two splits the previous and next split are the same one, so the same toggle serves.
    performAction(context.context, actions[(activeSplit + 1) % 2])
  }

  // ^Woperations

  override fun closeAllExceptCurrent(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    TODOUNIT()
  }

  override fun splitWindowVertical(context: ExecutionContext, filename: String) {
    require(context is FleetExecutionContext)
    // filename is not passed on; the new split comes from the action alone.
    performAction(context.context, FleetActionIds.SplitRight.id)
  }

  override fun splitWindowHorizontal(context: ExecutionContext, filename: String) {
    require(context is FleetExecutionContext)
    performAction(context.context, FleetActionIds.SplitDown.id)
  }

  override fun closeCurrentWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    // Closing the current window is done by unsplitting.
    performAction(context.context, FleetActionIds.Unsplit.id)
  }

  override fun closeAll(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    TODOUNIT()
  }
}
