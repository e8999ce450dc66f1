/*
 * Shows the output of the run node behind a kdoctor launch request, in a full-width column. The
 * column stores the request in focus data under kdoctorLaunchRequestFromTab. The output is wrapped
 * in a following root keyed by the run node's id. The header slot of the output view gets rerun
 * and stop buttons, which are wired to kdoctorRerunAction and kdoctorStopAction.
 */
package fleet.mercury.frontend.kdoctor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.compose.foundation.focusData
import fleet.frontend.run.impl.terminal.view.RerunStopButtons
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.frontend.ui.following.FollowingKey
import fleet.frontend.ui.following.withFollowingRoot
import fleet.kernel.deprecatedUid
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.KdoctorView(request: KdoctorLaunchEntity) {
  Column(Modifier
           .focusData {
             // Attaching the request to focus data lets anything that reads focus data find which
             // launch the focused view belongs to.
             put(kdoctorLaunchRequestFromTab, request)
           }
           .fillMaxWidth(),
         propagateMinConstraints = true) {
    // Keying by the run node's id gives each launch its own following root.
    withFollowingRoot(FollowingKey.root(request.runNode.deprecatedUid().id)) {
      outputView(request.runNode, showHeader = false, onMetaNode = { actualNode, metaNode ->
        // Rerun/stop buttons are shown only while there is a run node to act on
        if (actualNode != null) {
          // Rerun is offered only when the meta node is a RunNodeEntity, and stop only while the
          // actual node is RUNNING. If neither holds, no buttons are drawn.
          val hasRerun = metaNode is RunNodeEntity
          val showStopButton = actualNode.status == RunNodeStatus.RUNNING
          if (hasRerun || showStopButton) {
            RerunStopButtons(hasRerun, showStopButton,
                             kdoctorRerunAction,
                             kdoctorStopAction)
          }
        }
      })
    }
  }
}
