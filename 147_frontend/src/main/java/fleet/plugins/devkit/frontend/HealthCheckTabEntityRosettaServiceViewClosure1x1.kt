package fleet.plugins.devkit.frontend

import fleet.plugins.misc.common.workspace.RosettaService
import kotlinx.coroutines.CoroutineScope

/** Asks the workspace whether it runs under Rosetta emulation. */
internal class HealthCheckTabEntityRosettaServiceViewClosure1x1 : suspend (CoroutineScope, RosettaService) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope, service: RosettaService): Boolean = service.isUnderRosetta()
}
