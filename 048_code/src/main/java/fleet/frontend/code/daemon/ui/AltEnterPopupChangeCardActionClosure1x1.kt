/*
 * A presenter action for a target list item: while the alt-enter entity still exists, its callback
 * launches a coroutine to change the card; otherwise it hides itself.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.list.ListItem

internal class AltEnterPopupChangeCardActionClosure1x1(private val state: AltEnterEntity, private val targetItem: Requirement<ListItem<*>>) : Function1<PresenterScope, Unit> {
  override fun invoke(dynamic: PresenterScope) {
    if (state.exists()) {
      dynamic.callback {
        coroutineScope.launch(block = AltEnterPopupChangeCardActionClosure1x1x1x1(this, targetItem, state))
      }
    }
    else {
      // The entity is gone, so the action is hidden instead of launching work against it.
      dynamic.hidden = true
    }
  }
}
