/*
 * Update function that ignores the current index and always yields null.
 */
package fleet.frontend.ui.tabs

internal object TabGroupViewTabsDndDroppableWrapperClosure2x3x2 : (Int?) -> Int? {
  override fun invoke(it: Int?): Int? {
    return null
  }
}
