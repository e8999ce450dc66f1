package fleet.wsl.frontend

import kotlinx.coroutines.CoroutineScope

/**
 * Shuts down the dock that was started in the distribution [wslId] with the request file [launchShipRequestWslPath]:
 * the request file's path is unique to that launch, so the processes started with it are found by it and ended.
 */
internal class WslSupervisorWithRemoteFsdShipClosure4x1(
  private val wslId: WslId,
  private val launchShipRequestWslPath: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // pkill exits with 1 when no process matched (the dock is already gone), which is not an error here.
    getWslOutput("-d", wslId.id, "pkill", "-f", launchShipRequestWslPath, charset = Charsets.UTF_8) { exitValue ->
      if (exitValue == 1) emptyList() else null
    }
  }
}
