package fleet.plugins.devkit.frontend

import fleet.api.FsdGreeting
import fleet.common.FsService
import kotlinx.coroutines.CoroutineScope

/** Asks the file system service for its greeting. */
internal class HealthCheckTabEntityFsServiceViewGreetingClosure2x1 : suspend (CoroutineScope, FsService) -> FsdGreeting {
  override suspend fun invoke(scope: CoroutineScope, fsService: FsService): FsdGreeting = fsService.getGreeting()
}
