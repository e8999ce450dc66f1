package fleet.mercury.frontend.kdoctor

import fleet.frontend.FeatureFlags
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.waitFor
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.mercury.common.kdoctor.KdoctorProblemEntity
import kotlinx.coroutines.launch

fun ContributionScope.kdoctor() {

  terminalMarkupProcessor {
    KdoctorLaunchXcodeTerminalMarkupProcessor()
  }

  terminalMarkupProcessor {
    KdoctorDownloadPlatformTerminalMarkupProcessor()
  }

  terminalMarkupProcessor {
    KdoctorCreateSimulatorTerminalMarkupProcessor()
  }

  // The view type is registered before the renderer and actions that navigate to the kdoctor tab.
  kdoctorViewType()

  kdoctorRenderer()

  kdoctorActions()
}

private fun ContributionScope.kdoctorRenderer() {
  // Both collectors run as separate coroutines in one worker, so a launch can reach the tab both
  // on request and on a problem.
  worker("environment preflight renderer") {
    launch {
      openKdoctorToolOnEachRequest()
    }
    launch {
      openKdoctorToolOnEachProblem()
    }
  }
}

// Opens the kdoctor tab once a launch has its output attached (only when always-show is enabled)
internal suspend fun openKdoctorToolOnEachRequest() = collect(each<KdoctorLaunchEntity>().filter({ FeatureFlags.alwaysShowKdoctor })) { launchEntity ->
  waitFor { launchEntity.attachedOutput }
  // Navigation waits until attachedOutput is set, so the tab is never opened for a launch whose
  // output is not yet attached.
  launchEntity.navigateToKdoctorTab()
}

// Opens the kdoctor tab for the launch of every reported problem once its output is attached
internal suspend fun openKdoctorToolOnEachProblem() = collect(each<KdoctorProblemEntity>()) { problem ->
  waitFor { problem.request.attachedOutput }
  // A launch with several problems may be navigated to once per problem, since each problem entity
  // triggers its own navigation.
  problem.request.navigateToKdoctorTab()
}
