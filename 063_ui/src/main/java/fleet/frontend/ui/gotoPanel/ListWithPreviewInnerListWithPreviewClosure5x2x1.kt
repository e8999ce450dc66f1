/*
 * Suspending callback that, when run with an offshore context, passes the list model and a
 * ListActions built from it to onRenderLastItem.
 */
package fleet.frontend.ui.gotoPanel

import java.util.concurrent.atomic.AtomicReference
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.OffshoreContext

internal class ListWithPreviewInnerListWithPreviewClosure5x2x1(private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit, private val listModel: AtomicReference<ListModel<*>?>) :
    suspend (OffshoreContext) -> Unit {
  override suspend operator fun invoke(context: OffshoreContext) {
    // The model is read twice from the atomic reference, and each read throws
    // UninitializedPropertyAccessException if the reference is still null.
    onRenderLastItem(requireListModel(), ListActions(requireListModel()))
  }

  // The list model is assigned late by the creator; reading it earlier is an error.
  private fun requireListModel(): ListModel<*> =
    listModel.get() ?: throw UninitializedPropertyAccessException("lateinit property listModel has not been initialized")
}
