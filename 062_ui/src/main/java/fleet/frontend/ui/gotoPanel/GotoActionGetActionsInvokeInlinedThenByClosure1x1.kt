package fleet.frontend.ui.gotoPanel

/**
 * Then by [matcher]: actions found by their name come before those found only by an alias of it.
 */
internal class GotoActionGetActionsInvokeInlinedThenByClosure1x1(
  private val comparator: Comparator<GotoActionItem.Action>,
  private val matcher: GotoMatcher,
) : Comparator<GotoActionItem.Action> {
  override fun compare(a: GotoActionItem.Action, b: GotoActionItem.Action): Int {
    val previous = comparator.compare(a, b)
    if (previous != 0) return previous
    return compareValues(!matcher.matches(a.presentation.name), !matcher.matches(b.presentation.name))
  }
}
