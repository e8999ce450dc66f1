/*
 * Discards the given split state, returning null for every input.
 */
package fleet.frontend.ui.tabs

internal object TabsDndDndOpenSplitDroppableClosure1x1x1x4x1x1 : (SplitState?) -> SplitState?  {

  override fun invoke(it: SplitState?): SplitState? {
    return null
  }

}
