/*
 * Runs one backend on a host as a suspend function object: it waits for plugins, gathers
 * requirements for the entity's backend kind, then starts the backend with a body that counts
 * active hosts. Instances given the same hostsActive counter share that count.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.kernel.plugins.waitForPlugins
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.util.AtomicRef
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1(
  private val controller: BackendController,
  private val backendController: BackendControllerEntity,
  private val hostId: HostId,
  private val hostsActive: AtomicRef<Int>,
) : suspend (CoroutineScope, suspend CoroutineScope.(Unit) -> Unit) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, awaitShutdownSignal: suspend CoroutineScope.(Unit) -> Unit) {
    SmartModeWorker.logger.info{"run backend on host=${hostId} for ${controller}"}
    waitForPlugins()
    val requirements = collectBackendRequirements(BackendKind(backendController.rootTagLabel))
    // Only the first component of the collected requirements reaches runBackend, called with the
    // controller as receiver.
    with(controller) { scope.runBackend(hostId, requirements.component1(), suspend {
      // The host stays counted as active until the shutdown-signal scope inside hostsActiveHandler
      // ends.
      hostsActiveHandler(hostsActive, backendController, awaitShutdownSignal, hostId, controller)
    }) }
  }
}
