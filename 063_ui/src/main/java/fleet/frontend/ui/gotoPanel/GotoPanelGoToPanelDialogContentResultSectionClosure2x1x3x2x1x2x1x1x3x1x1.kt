package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

/**
 * Runs with the list model and asks for more results by bumping pagesState.
 */
internal class GotoPanelGoToPanelDialogContentResultSectionClosure2x1x3x2x1x2x1x1x3x1x1(private val searching: StateCell<Boolean>, private val pagesState: StateCell<Int>) : Function2<ListModel<*>, ListActions<*>, Unit> {
  override fun invoke(listModel: ListModel<*>, hostCxt: ListActions<*>) {
    // Request another page once the list holds at least 100 items and no search is running
    if (listModel.size >= 100 && !searching.readNonReactive()) {
      pagesState.update(NextPage)
    }
  }
}
