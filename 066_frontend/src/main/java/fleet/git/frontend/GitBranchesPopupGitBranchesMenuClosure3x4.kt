package fleet.git.frontend

import fleet.compose.theme.components.actionItemCell

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GitBranchesPopupGitBranchesMenuClosure3x4 : (ElnoviaContext, ListItemOpts) -> Unit {
  /**
   * Renders the fixed "Resolve Conflicts…" entry; the row holds no per-item state.
   */
  override operator fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.actionItemCell(
      opts = opts,
      actionText = "Resolve Conflicts…"
    )
  }
}
