/*
 * Runs the supervisor ship's background work. withSupervisorShip holds a tracked async resource
 * while body runs with the frontend ship. supervisorWorkers starts each worker as a separate child
 * of a supervisorScope, and supervisorShipWorker logs a worker's failure without stopping the
 * other workers. Most workers react to database queries, keyed per launched ship, per host, per
 * connection or per recent workspace. A watchdog opens a welcome screen when the window count
 * drops to zero after some other ship has started.
 */
package fleet.supervisor.impl.ship

import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipScope
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchWelcomeScreen
import fleet.dock.connectors.supervisorShipId
import fleet.frontend.layout.WindowEntity
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.rete.collect
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.kernel.waitFor
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.track
import fleet.util.async.withCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.windowManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KSuspendFunction0

internal object WithSupervisorShip {
  val logger = KLoggers.logger(WithSupervisorShip::class)
}

suspend fun withSupervisorShip(frontendShip: Ship, body: suspend (CoroutineScope, Ship) -> Unit) {
  coroutineScope {
    WithSupervisorShip.logger.info("supervisor-ship started")
    // The resource is created asynchronously and tracked under the name withDockUi. use runs the
    // closure, which holds body and frontendShip, while the resource is held. Because this runs
    // inside coroutineScope, the function returns only after every child finishes.
    track(async(resource(WithSupervisorShipWithSupervisorShipClosure2x1())), "withDockUi").use(WithSupervisorShipWithSupervisorShipClosure2x2(body, frontendShip))
  }
}

/**
 * If the window already has a record, only openReason is overwritten and runningShipsCount keeps
 * its first value. Otherwise a record is made with all three attributes. The lookup by WindowAttr
 * depends on that reference being unique.
 */
fun ChangeScope.setWelcomeScreenStartupType(window: WindowEntity, openReason: LocalWorkspaceParams.ShipStartReason, runningShipsCount: Int) {
  entity(WelcomeScreenStartupTracingEntity.WindowAttr, window)?.run {
    set(WelcomeScreenStartupTracingEntity.OpenReasonAttr, openReason)
  } ?: new(WelcomeScreenStartupTracingEntity) {
    it[WelcomeScreenStartupTracingEntity.WindowAttr] = window
    it[WelcomeScreenStartupTracingEntity.OpenReasonAttr] = openReason
    it[WelcomeScreenStartupTracingEntity.RunningShipsCountAttr] = runningShipsCount
  }
}

/**
 * Because this is a supervisorScope, one worker ending does not cancel the others, and the
 * function returns only when all nine workers have ended.
 */
internal suspend fun supervisorWorkers(): Unit = supervisorScope {
  supervisorShipWorker(::manageLaunchedShipLifecycle)
  supervisorShipWorker(::maintainSupervisedShipState)
  supervisorShipWorker(::watchIdleConnections)
  supervisorShipWorker(::cleanupDeadConnections)
  supervisorShipWorker(::windowWatchdog)
  supervisorShipWorker(::reconnectAutoConnectHosts)
  supervisorShipWorker(::migrateLegacyRecentShips)
  supervisorShipWorker(::maintainSupervisedRecentShips)
  supervisorShipWorker(::removeRecentsForUnknownHosts)
}

/**
 * Launches body as a child coroutine. A failure is logged with the worker's name and swallowed, so
 * only that worker stops.
 */
private fun CoroutineScope.supervisorShipWorker(body: KSuspendFunction0<Unit>) {
  launch {
    try {
      body()
    }
    catch (e: Throwable) {
      // When isActive is false, this coroutine itself was cancelled, and the exception must
      // propagate for cancellation to complete. A CancellationException raised while the coroutine
      // is still active is treated as an ordinary failure.
      if(e is CancellationException && !isActive) {
        throw e
      }
      WithSupervisorShip.logger.error(e) { "Supervisor worker ${body.name} failed with exception" }
    }
  }
}

private suspend fun manageLaunchedShipLifecycle() {
  // The closure runs for each LaunchedShipEntity and receives lifecycleScope from
  // withCoroutineScope.
  withCoroutineScope { lifecycleScope ->
    launchOnEach(each(LaunchedShipEntity), WithSupervisorShipManageLaunchedShipLifecycleClosure2x1(lifecycleScope))
  }
}

private suspend fun maintainSupervisedShipState() {
  launchOnEach(each(LaunchedShipEntity)) { entity ->
    val supervisor = ShipHostSupervisorEntity.bySupervisorKey(entity.connection.host.supervisorKey).first().supervisor
    val hostId = entity.connection.host.hostId.get(supervisor.hostIdSerializer)
    val maintainedShipStateQuery = query(WithSupervisorShipMaintainSupervisedShipStateClosure2x1(supervisor, hostId, entity))
    collect(maintainedShipStateQuery, WithSupervisorShipMaintainSupervisedShipStateClosure2x2(entity))
  }
}

private suspend fun maintainSupervisedRecentShips() {
  // The !! operators require ShipScope and RecentShips in the context. If either is absent, this
  // worker throws, and the failure is only logged.
  val runningShips = coroutineContext[ShipScope]!!.ships
  val recentShips = coroutineContext[RecentShips]!!
  launchOnEach(each(ShipHostEntity)) { host ->
    val supervisorKey = host.supervisorKey
    val hostId = host.hostId
    val recentWorkspacesById = queryNotNull(WithSupervisorShipMaintainSupervisedRecentShipsClosure2x1(supervisorKey))
      .map(WithSupervisorShipMaintainSupervisedRecentShipsClosure2x2(hostId, host))
      .matchesFlow().drop(1) // skip the initial match

    // collectLatest cancels the handler that is still running whenever a newer set of recent
    // workspaces arrives, so only the newest set is applied.
    recentWorkspacesById.collectLatest(WithSupervisorShipMaintainSupervisedRecentShipsClosure2x3(recentShips, supervisorKey, hostId, runningShips))
  }
}

private suspend fun watchIdleConnections() {
  // Only connections that pass the filter are watched. Each one first waits until its condition
  // holds, then restarts its handler on every change of its query.
  launchOnEach(each(ShipHostConnectionEntity).filter(WithSupervisorShipWatchIdleConnectionsClosure2)) { connection ->
    waitFor(WithSupervisorShipWatchIdleConnectionsClosure3x1(connection))
    val connectionQuery = query(WithSupervisorShipWatchIdleConnectionsClosure3x2(connection))

    connectionQuery.collectLatest(WithSupervisorShipWatchIdleConnectionsClosure3x3(connection))
  }
}

private suspend fun cleanupDeadConnections() {
  withCoroutineScope { cleanupDeadConnectionsScope ->
    collect(each(ShipHostConnectionEntity), WithSupervisorShipCleanupDeadConnectionsClosure2x1(cleanupDeadConnectionsScope))
  }
}

private suspend fun windowWatchdog() {
  val shipScope = currentCoroutineContext()[ShipScope]!!
  // wait until a ship other than the supervisor ship is running
  shipScope.ships.takeWhile { runningShips -> runningShips.keys.all { it == supervisorShipId } }.collect()
  // CONFLATED keeps only the newest count, so trySend does not fail for lack of room and stale
  // counts are skipped.
  val windowsCount = Channel<Int>(Channel.CONFLATED)

  // When the subscription result is null, subscription is null and nothing is cancelled later.
  val subscription = windowManager().subscribeToProperty(WindowManagerPropertyKeys.windows) { win ->
    windowsCount.trySend(win.count())
  }?.second

  try {
    // A zero count opens a welcome screen with the default ship descriptor. collectLatest cancels
    // a launch still in progress if the count changes again.
    windowsCount.consumeAsFlow().collectLatest { windowsCount ->
      if (windowsCount == 0) {
        WithSupervisorShip.logger.warn { "No window exists but supervisor was not instructed to create a window or shut down. Creating welcome screen." }

        val defaultShipDescriptor = getDefaultShipDescriptor(coroutineContext)
        launchWelcomeScreen(shipScope, defaultShipDescriptor)
      }
    }
  } finally {
    // Runs even when collecting ends through cancellation or an error, so the window-manager
    // callback is always removed.
    subscription?.cancel()
  }
}

private suspend fun reconnectAutoConnectHosts() {
  coroutineScope {
    // Each host with autoConnect reconnects in its own child coroutine, and coroutineScope waits
    // for all of them.
    ShipHostEntity.all().filter { it.autoConnect }.forEach { it ->
      launch(block = WithSupervisorShipReconnectAutoConnectHostsClosure2x2x1(it))
    }
  }
}

private suspend fun removeRecentsForUnknownHosts() {
  // remoteStatus is dereferenced with !!, so the filter must pass only workspaces that have one.
  // Each matching workspace is logged and then removed through onDelete.
  collect(each(RecentWorkspace).filter(WithSupervisorShipRemoveRecentsForUnknownHostsClosure2)) { recentWorkspace ->
    val remote = recentWorkspace.remoteStatus!!
    WithSupervisorShip.logger.info {
      "Deleting recent workspace ${recentWorkspace.workspaceId} because host ${remote.supervisedShipParams.hostId} (${remote.hostName}) is not known."
    }
    recentWorkspace.onDelete()
  }
}
