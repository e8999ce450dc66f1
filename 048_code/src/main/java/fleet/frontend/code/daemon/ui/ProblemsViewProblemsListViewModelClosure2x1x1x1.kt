/*
 * Supplies null search data for the problems list model.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ui.components.list.SearchData

internal object ProblemsViewProblemsListViewModelClosure2x1x1x1 : () -> SearchData<Int>? {
  override fun invoke(): SearchData<Int>? {
    return null
  }
}
