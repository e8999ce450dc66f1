package fleet.frontend.ui.gotoPanel

/**
 * Then the enabled actions before the disabled ones.
 */
internal class GotoActionGetActionsInvokeInlinedThenByClosure1x2(
  private val comparator: Comparator<GotoActionItem.Action>,
) : Comparator<GotoActionItem.Action> {
  override fun compare(a: GotoActionItem.Action, b: GotoActionItem.Action): Int {
    val previous = comparator.compare(a, b)
    if (previous != 0) return previous
    return compareValues(!a.presentation.enabled, !b.presentation.enabled)
  }
}
