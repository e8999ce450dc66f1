package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell

@Composable
internal fun ElnoviaContext.listenSecondsForPostlinesRendering(
  secondsCell: Cell<Long>,
  userActionTimestampCell: Cell<Long>,
  postlinesBarrierState: StateCell<Long>,
) {
  EditorEntityViewEditorDataClosure(secondsCell, userActionTimestampCell, postlinesBarrierState)(this)
}
