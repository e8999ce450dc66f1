/*
 * Supplies a null split state every time it is invoked.
 */
package fleet.frontend.ui.tabs

internal object TabsDndDndSplitTabGroupDroppableSplitStateClosure1x1 : () -> SplitState?  {

  override fun invoke(): SplitState? {
    return null
  }

}
