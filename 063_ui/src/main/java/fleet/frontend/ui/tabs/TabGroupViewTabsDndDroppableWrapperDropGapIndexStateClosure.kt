/*
 * Always returns null, meaning no drop-gap index is chosen.
 */
package fleet.frontend.ui.tabs

internal object TabGroupViewTabsDndDroppableWrapperDropGapIndexStateClosure : () -> Int? {
  override fun invoke(): Int? {
    return null
  }
}
