package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.common.WorkspaceEntity
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.util.AtomicRef
import fleet.util.async.Consumed
import fleet.util.async.handleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * The per-host backends of one controller as a resource: while it is held, a backend runs on every active host
 * (restarted when its stamp grows, marked failed when it ends by itself, the controller settled once none runs);
 * releasing it stops them all.
 */
internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1(
  private val backendController: BackendControllerEntity,
  private val workspace: WorkspaceEntity,
  private val rootTagLabel: String,
  private val controller: BackendController,
) : suspend (CoroutineScope, suspend (Unit) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, consumer: suspend (Unit) -> Consumed): Consumed {
    val runningBackends = HashMap<HostId, ManagedBackend>()
    val hostsActive = AtomicRef(0)
    return handleScope {
      val backends = launch {
        val updates: ReceiveChannel<Pair<kotlinx.collections.immutable.PersistentMap<HostId, RestartStamp>, Boolean>> =
          queryAsFlow(SmartModeWorkerBackendControllerRunBackendsForEveryHostUpdatedHostsClosure1x1x1x1x1(backendController, workspace))
            .produceIn(this)
        val onUpdate = SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1(
          runningBackends, rootTagLabel, this@handleScope, controller, backendController, hostsActive)
        while (true) {
          select<Boolean> {
            updates.onReceive(onUpdate)
            for (b in runningBackends.entries) {
              val running = b.value.state.getMaybeRunning() ?: continue
              running.handle.job.onJoin(SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x2(runningBackends, b))
            }
          }
          // once every backend has ended by itself (a backend that could not be had), none is starting any more: the
          // controller is settled as when no backend is wanted
          if (runningBackends.isNotEmpty() && runningBackends.values.none { it.state is BackendState.Running }) {
            change { SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x7(backendController, workspace.smartModeEnabled)(this) }
          }
        }
      }
      try {
        consumer(Unit)
      }
      finally {
        backends.cancel()
        runningBackends.values.mapNotNull { it.state.getMaybeRunning() }.forEach { it.handle.scheduleShutdown() }
      }
    }
  }
}
