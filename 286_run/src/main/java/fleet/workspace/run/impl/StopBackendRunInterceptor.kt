/*
 * Holds back a backend stop or restart while run configurations that depend on the backend are
 * still running. It shows a problem entity, suspends until those configurations are gone, deletes
 * the problem, and then lets the stop continue.
 */
package fleet.workspace.run.impl

import fleet.api.HostId
import fleet.common.run.impl.backendDependentRunningConfigs
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.plugins.smartMode.workspace.StopBackendInterceptor
import fleet.plugins.smartMode.workspace.StopBackendInterceptorResult

internal class StopBackendRunInterceptor : StopBackendInterceptor {
  override suspend fun run(host: HostId, rootTagLabel: String, restart: Boolean): StopBackendInterceptorResult {
    if (backendDependentRunningConfigs.isNotEmpty()) {
      // The restart flag picks which of the two problems is shown.
      val problemEntity = if (restart) createBackendRestartWithRunningConfigurationsProblem(
        host, rootTagLabel
      ) else createBackendStopWithRunningConfigurationsProblem(
        host, rootTagLabel
      )
      waitFor {
        backendDependentRunningConfigs.isEmpty()
      }
      change {
        shared {
          delete(problemEntity)
        }
      }
    }
    return StopBackendInterceptorResult.CONTINUE
  }
}
