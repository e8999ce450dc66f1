package fleet.frontend.ui.gotoPanel

/**
 * The key of a row of the action list: the item's id.
 */
internal object GotoActionActionsListListModelClosure4 : (GotoActionItem) -> Any {
  override fun invoke(item: GotoActionItem): Any = item.id
}
