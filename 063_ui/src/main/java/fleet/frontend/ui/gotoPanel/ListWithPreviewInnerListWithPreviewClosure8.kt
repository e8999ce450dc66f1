/*
 * Publishes navigation data for the focused list. It reads the list model, gets the current
 * selection, and, if the selection is not empty, stores a NavigationData whose callback maps each
 * selected item through navFn.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.NavigationParameters
import java.util.concurrent.atomic.AtomicReference
import elnovia.ReadScope
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.onListSelectionChange

internal class ListWithPreviewInnerListWithPreviewClosure8(private val listModel: AtomicReference<ListModel<*>?>, private val navFn: suspend (FocusDataContext, Any?) -> NavigationParameters) :
    Function1<FocusDataContext, Unit> {
  override operator fun invoke(viewScope: FocusDataContext) {
    // Throws if the model reference has not been set yet, so this must only run after the list
    // model is assigned.
    val model = listModel.get() ?: throw UninitializedPropertyAccessException("lateinit property listModel has not been initialized")
    val maybeSelection = onListSelectionChange(viewScope as ReadScope, model)
    // With an empty selection nothing is put into the context.
    if(maybeSelection.isNotEmpty()) {
      // The selection is captured now, but navFn runs only when the stored callback is invoked;
      // that callback ignores its actionContext argument.
      viewScope.put(NavigationDataKeys.navigationData, NavigationData(preview = false) { actionContext -> maybeSelection.map { selection -> navFn(viewScope, selection.item) } })
    }
  }

}
