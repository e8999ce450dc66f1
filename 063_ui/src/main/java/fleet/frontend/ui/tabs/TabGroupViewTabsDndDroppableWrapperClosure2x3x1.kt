/*
 * Update function that ignores the current tab and always yields null.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabEntity

internal object TabGroupViewTabsDndDroppableWrapperClosure2x3x1 : (TabEntity?) -> TabEntity? {
  override fun invoke(it: TabEntity?): TabEntity? {
    return null
  }
}
