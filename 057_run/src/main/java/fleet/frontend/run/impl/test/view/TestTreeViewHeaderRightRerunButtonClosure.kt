/*
 * Renders the header's rerun control as a ghost button bound to the Rerun run action. It uses
 * focusGroup for focus traversal and tags the button's focus data with
 * TestTreeViewHeaderRightRerunButtonClosure1x1.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.triggers.RunActionId
import elnovia.ElnoviaContext

/**
 * Declared as an object because it captures no state, so one instance serves every call.
 */
internal object TestTreeViewHeaderRightRerunButtonClosure : @Composable (ElnoviaContext) -> Unit {
  
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.ActionGhostButton(
      RunActionId.Rerun.id,
      modifier = Modifier.focusGroup().focusData(TestTreeViewHeaderRightRerunButtonClosure1x1),
    )
  }
}
