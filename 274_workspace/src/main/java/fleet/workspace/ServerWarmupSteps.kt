package fleet.workspace

import fleet.common.ExecService
import fleet.common.fs.service
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/** Reports the status of the project roots of [warmupProviders] every few seconds, until cancelled. */
internal suspend fun warmProviders(warmupProviders: Set<String>): Unit = coroutineScope {
  ServerWarmupWarmupClosure2x1(warmupProviders).invoke(this)
}

/** Suspends until every expected root has reached a terminal status with its provider. */
internal suspend fun awaitExpectedRoots(expectedRootsToBeReady: List<WarmupTask>) {
  coroutineScope {
    ServerWarmupWarmupClosure2x2(expectedRootsToBeReady).invoke(this, currentCoroutineContext()[Job]!!)
  }
}

/** Prints the output of the warmup tasks as it comes. */
internal val WarmupCollector: FlowCollector<String> get() = ServerWarmupRunWarmupTasksClosure2x1

/** Adds to [projectRoots] the roots that each host names in its environment (FLEET_PROJECT_ROOT). */
internal fun hostRootCollector(projectRoots: MutableSet<String>): suspend CoroutineScope.(Host) -> Unit {
  val addRoots = ServerWarmupDiscoverProjectRootsProjectRootsClosure1x1x1(projectRoots)
  return { host -> service<ExecService>(host.hostId)?.let { addRoots(this, it) } }
}
