/*
 * Collects project roots from the exec service's environment into a mutable set supplied by the
 * caller; when the variable is absent, the set is left unchanged.
 */
package fleet.workspace

import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.common.ExecService

import kotlinx.coroutines.CoroutineScope

internal class ServerWarmupDiscoverProjectRootsProjectRootsClosure1x1x1(
  private val thisBuildSet: MutableSet<String>,
) : suspend (CoroutineScope, ExecService) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, execService: ExecService) {
    val environment = execService.getEnvironment()
    // the variable may hold several roots joined by the platform's path separator
    environment["FLEET_PROJECT_ROOT"]?.also { projectRoot ->
      thisBuildSet.addAll(projectRoot.split(getPathSeparator(execService.os)))
    }
  }

}
