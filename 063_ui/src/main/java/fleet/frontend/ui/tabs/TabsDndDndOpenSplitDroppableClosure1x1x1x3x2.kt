/*
 * Maps any split state, null included, to null when applied.
 */
package fleet.frontend.ui.tabs

internal object TabsDndDndOpenSplitDroppableClosure1x1x1x3x2 : (SplitState?) -> SplitState?  {

  override fun invoke(it: SplitState?): SplitState? {
    return null
  }

}
