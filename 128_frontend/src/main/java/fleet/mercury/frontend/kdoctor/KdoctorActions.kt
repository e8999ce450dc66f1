/*
 * Registers Rerun and Stop actions for a preflight-check run, both requiring the launch entity
 * supplied under KdoctorLaunchRequestFromTab. Stop is offered only while the run's status is not
 * terminal. Its saga checks the status again before stopping the launch inside a shared change.
 * Rerun does not stop anything itself; it navigates to the tab with a Restart location built from
 * the uid.
 */
package fleet.mercury.frontend.kdoctor

import fleet.frontend.actions.actions
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.mercury.common.kdoctor.stopKdoctorLaunch
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar
import elnovia.model.LastAppearedDataKey

/**
 * Both actions declare this key required, so they depend on a launch entity having appeared under
 * it.
 */
val KdoctorLaunchRequestFromTab = LastAppearedDataKey<KdoctorLaunchEntity>("mercury/kdoctor/launch-request-from-tab")

fun ContributionScope.kdoctorActions() {
  actions {
    rerunAction(contributorScope)
    stopAction(contributorScope)
  }
}

val KdoctorRerunAction = ActionId("mercury/kdoctor/rerun")

private fun ActionRegistrar.rerunAction(pluginScope: PluginScope) {
  action(KdoctorRerunAction, "Rerun") {
    val requiredRequest = required(KdoctorLaunchRequestFromTab)
    defaultIcon = IconKeys.restart
    dynamic {
      name = "Rerun 'Preflight Checks'"
      callback {
        stopAndRerunAsync(pluginScope, getValue(requiredRequest))
      }
    }
  }
}

val KdoctorStopAction = ActionId("mercury/kdoctor/stop")

private fun ActionRegistrar.stopAction(pluginScope: PluginScope) {
  action(KdoctorStopAction, "Stop") {
    val requiredRequest = required(KdoctorLaunchRequestFromTab)
    defaultIcon = IconKeys.stop
    dynamic {
      val request = getValue(requiredRequest)
      // only offered while the run is still going
      if (!request.runNode.status.terminal) {
        name = "Stop 'Preflight Checks'"
        callback {
          stopAsync(pluginScope, request)
        }
      }
    }
  }
}

private fun stopAsync(pluginScope: PluginScope, request: KdoctorLaunchEntity) {
  val runNode = request.runNode
  pluginScope.saga(runNode) {
    // The run may finish between showing the action and this saga running, so the check is
    // repeated here.
    if (!runNode.status.terminal) {
      change {
        shared {
          stopKdoctorLaunch(request)
        }
      }
    }
  }
}

private fun stopAndRerunAsync(pluginScope: PluginScope, request: KdoctorLaunchEntity) {
  pluginScope.saga(request) {
    // The lambda receives a uid and returns a Restart location for it.
    request.navigateToKdoctorTab { uid -> KdoctorViewLocation.Restart(uid) }
  }
}
