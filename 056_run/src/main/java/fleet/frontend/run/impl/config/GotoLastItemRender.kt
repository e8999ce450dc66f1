/*
 * Runs once the final list row has been drawn. It reads the list model from the shared reference
 * and passes it, with fresh ListActions, to the caller's callback.
 */
package fleet.frontend.run.impl.config

import java.util.concurrent.atomic.AtomicReference
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.OffshoreContext

// Notifies that the last item of the list has been rendered
internal class GotoLastItemRender(
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  private val modelRef: AtomicReference<ListModel<*>?>,
) : suspend (OffshoreContext) -> Unit {

  override suspend fun invoke(context: OffshoreContext) {
    // The model must be stored before this runs; otherwise this throws.
    val model = modelRef.get() ?: throw UninitializedPropertyAccessException("lateinit property listModel has not been initialized")
    onRenderLastItem.invoke(model, ListActions(model))
  }
}
