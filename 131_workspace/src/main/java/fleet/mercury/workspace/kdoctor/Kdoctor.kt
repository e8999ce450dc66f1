package fleet.mercury.workspace.kdoctor

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.launch

fun ContributionScope.kdoctor() {
  val pluginScope = pluginScope
  worker("environment preflight") {
    launch {
      requestLaunchKdoctorForEachRoot()
    }
    launch {
      launchKdoctorOnEachRequest(pluginScope)
    }
  }
}
