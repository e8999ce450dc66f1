package fleet.frontend.ui.gotoPanel

/**
 * The rows of the action list that the cursor stops on: the actions, not the separators.
 */
internal object GotoActionActionsListListModelClosure : (GotoActionItem) -> Boolean {
  override fun invoke(item: GotoActionItem): Boolean = item is GotoActionItem.Action
}
