package fleet.frontend.ui.gotoPanel

/**
 * Then by name.
 */
internal class GotoActionGetActionsInvokeInlinedThenByClosure1x3(
  private val comparator: Comparator<GotoActionItem.Action>,
) : Comparator<GotoActionItem.Action> {
  override fun compare(a: GotoActionItem.Action, b: GotoActionItem.Action): Int {
    val previous = comparator.compare(a, b)
    if (previous != 0) return previous
    return compareValues(a.presentation.name, b.presentation.name)
  }
}
