package fleet.frontend.ui.gotoPanel

/**
 * Orders found actions by how well [matcher] matches their names, the best first.
 */
internal class GotoActionGetActionsInvokeInlinedCompareByClosure1x1(private val matcher: GotoMatcher) : Comparator<GotoActionItem.Action> {
  override fun compare(a: GotoActionItem.Action, b: GotoActionItem.Action): Int =
    compareValues(-matcher.matchingDegree(a.presentation.name), -matcher.matchingDegree(b.presentation.name))
}
