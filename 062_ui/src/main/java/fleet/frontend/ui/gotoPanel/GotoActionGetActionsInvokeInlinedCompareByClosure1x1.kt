package fleet.frontend.ui.gotoPanel

/**
 * Orders found actions by how well [matcher] matches their names, the best first. Descending by comparing b to a:
 * a name that does not match (an action found by an alias) has the degree Int.MIN_VALUE, whose negation stays
 * Int.MIN_VALUE and would put it first.
 */
internal class GotoActionGetActionsInvokeInlinedCompareByClosure1x1(private val matcher: GotoMatcher) : Comparator<GotoActionItem.Action> {
  override fun compare(a: GotoActionItem.Action, b: GotoActionItem.Action): Int =
    compareValues(matcher.matchingDegree(b.presentation.name), matcher.matchingDegree(a.presentation.name))
}
