/*
 * Brings the map of running backends in line with a snapshot of hosts and their restart stamps.
 * Hosts that are gone get shut down and removed, new hosts get a backend, and hosts whose stamp
 * grew get restarted. Stop interceptors can cancel a removal or a restart. Entity changes run
 * through change before the first backends start and when the map ends up empty.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.common.withSharedProgress
import fleet.kernel.change
import fleet.util.AtomicRef
import fleet.util.async.HandleScope

import kotlinx.collections.immutable.PersistentMap

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1(
  private val runningBackends: MutableMap<HostId, ManagedBackend>,
  private val rootTagLabel: String,
  private val handleScope: HandleScope,
  private val controller: BackendController,
  private val backendController: BackendControllerEntity,
  private val hostsActive: AtomicRef<Int>,
) : suspend (Pair<PersistentMap<HostId, RestartStamp>, Boolean>) -> Boolean {
  override suspend fun invoke(value: Pair<PersistentMap<HostId, RestartStamp>, Boolean>): Boolean {
    val (hosts, enabled) = value
    SmartModeWorker.logger.info { "[${controller}] smartMode=${enabled} hosts=$hosts" }

    // This runs only when hosts arrive while nothing is running, so the entity change happens
    // before any backend below is created.
    if (runningBackends.isEmpty() && hosts.isNotEmpty()) {
      change(SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x2(backendController))
    }

    // Stop backends of hosts that are gone, unless a stop interceptor cancels it
    for (hostId in runningBackends.keys - hosts.keys) {
      if (stopInterceptors(rootTagLabel).any { it.run(hostId, rootTagLabel, false) == StopBackendInterceptorResult.CANCEL }) {
        continue
      }
      // The entry is dropped even if its state is not running; in that case the safe calls skip
      // the shutdown.
      runningBackends.remove(hostId)?.state?.getMaybeRunning()?.handle?.shutdownAndWait()
    }
    for ((hostId, restartStamp) in hosts.entries) {
      val oldBackend = runningBackends[hostId]
      // An equal or older stamp leaves the backend alone: a stored stamp of 3 with an incoming 3
      // is skipped, while an incoming 4 restarts it.
      if (oldBackend != null && oldBackend.restartStamp.value >= restartStamp.value) {
        continue
      }
      if (oldBackend != null) {
        // A stop interceptor may cancel the restart of an outdated backend
        if (stopInterceptors(rootTagLabel).any { it.run(hostId, rootTagLabel, true) == StopBackendInterceptorResult.CANCEL }) {
          continue
        }
        SmartModeWorker.logger.info { "restarting the backend on host=$hostId for $controller" }
        withSharedProgress(
          title = "Smart Mode is restarting...",
          body = SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x6(oldBackend, rootTagLabel),
        )
      }
      // This overwrites any outdated entry, so a restarted host keeps a single backend, which now
      // carries the new stamp.
      runningBackends[hostId] = ManagedBackend(
        state = BackendState.Running(handleScope.handle(
          SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1(controller, backendController, hostId, hostsActive)
        )),
        restartStamp = restartStamp
      )
    }
    if (runningBackends.isEmpty()) {
      change(SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x7(backendController, enabled))
    }
    return true
  }
}
