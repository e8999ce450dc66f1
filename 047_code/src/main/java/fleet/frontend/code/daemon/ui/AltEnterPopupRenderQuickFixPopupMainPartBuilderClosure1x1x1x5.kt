/*
 * Shows the fixes as a focusable list view over the given model. Padding is applied outside the
 * minimum height, so even an empty list is at least 30 dp tall, 42 dp with padding.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x5(val listModel: ListModel<DaemonFix>) : Function1<ElnoviaContext, Unit> {
  override fun invoke(scope: ElnoviaContext) {
    scope.listView(listModel = listModel,
                   modifier = Modifier
                     .padding(vertical = 6.dp)
                     .heightIn(min = 30.dp),
                   focusable = true)
  }

}
