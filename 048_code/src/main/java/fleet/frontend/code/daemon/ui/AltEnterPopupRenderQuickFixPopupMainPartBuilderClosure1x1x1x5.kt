/*
 * Draws the fixes list from the captured list model within the given render context, asking the
 * list view to fit its content.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x5(private val listModel: ListModel<DaemonFix>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(renderCtx: ElnoviaContext) {
    with(renderCtx) {
      // The list area stays at least 30 dp tall inside 6 dp of vertical padding.
      listView(listModel, Modifier.padding(vertical = 6.dp).heightIn(min = 30.dp), fitContent = true)
    }
  }
}
