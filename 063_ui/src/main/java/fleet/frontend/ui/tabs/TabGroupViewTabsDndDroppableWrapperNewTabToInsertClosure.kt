/*
 * Always returns null, meaning no tab is pending for insertion.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabEntity

internal object TabGroupViewTabsDndDroppableWrapperNewTabToInsertClosure : () -> TabEntity? {
  override fun invoke(): TabEntity? {
    return null
  }
}
