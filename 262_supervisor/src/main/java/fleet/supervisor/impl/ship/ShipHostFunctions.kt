package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.set
import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.waitForNotNull

import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import fleet.kernel.rete.query
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.util.async.Handle
import fleet.util.async.HandleScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Holds the logger of the ship host functions (connecting to hosts, launching ships on them). */
internal object ShipHostFunctions {
  val logger: KLogger = KLoggers.logger(ShipHostFunctions::class)
}

/**
 * Waits until the plugin [name] is loaded and returns it; fails when resolving the plugin configuration reported a
 * problem for it instead.
 */
internal suspend fun loadSupervisorPlugin(name: PluginName): LoadedPluginEntity =
  when (val result = waitForNotNull(ShipHostFunctionsLoadSupervisorPluginResultClosure(name))) {
    is LoadedPluginEntity -> result
    else -> error("Supervisor plugin $name could not be loaded")
  }

/**
 * Connects to [host] through [supervisor]: returns the host's connection entity, creating it (and the job that
 * supervises the host in [rete]) when the host has none. The connection's handle completes once the supervisor
 * hands out the host's ships host; shutting the handle down then lets the supervision end by itself, the connection
 * still open for what the host stops on the way; deleting the entity (Disconnect) does the same. The entity goes away
 * when supervision ends.
 */
suspend fun connect(host: ShipHostEntity, supervisor: ShipHostSupervisorEntity, rete: Rete): ShipHostConnectionEntity {
  val shipsHost = CompletableDeferred<Pair<HandleScope, ShipsHost<Any>>>()
  val connectionRef = CompletableDeferred<ShipHostConnectionEntity>()
  val shutdown = CompletableDeferred<Unit>()
  // The job runs in the rete's scope against the caller's kernel, whose entities it reads.
  val job = rete.launch(currentCoroutineContext()[Transactor] ?: EmptyCoroutineContext, start = CoroutineStart.LAZY) {
    val connection = connectionRef.await()
    connection.onDispose(this) { shutdown.complete(Unit); if (!shipsHost.isCompleted) cancel() }
    try {
      superviseHost(host, supervisor, connection, shipsHost, shutdown)
    }
    catch (e: Throwable) {
      shipsHost.completeExceptionally(e)
      throw e
    }
    finally {
      withContext(NonCancellable) {
        change {
          if (connection.exists()) delete(connection)
        }
      }
    }
  }
  val handle = Handle(job, shipsHost) { shutdown.complete(Unit); if (!shipsHost.isCompleted) job.cancel() }
  var created = false
  val connection = change {
    host.connection ?: new(ShipHostConnectionEntity) {
      it[ShipHostConnectionEntity.Host] = host
      it[ShipHostConnectionEntity.Supervisor] = supervisor
      it[ShipHostConnectionEntity.Handle] = handle
      it[ShipHostConnectionEntity.Status] = HostConnectionStatus.Connecting()
    }.also { created = true }
  }
  if (created) {
    ShipHostFunctions.logger.info { "Connecting to host ${host.hostId} with supervisor ${supervisor.key}" }
    connectionRef.complete(connection)
    job.start()
  }
  else {
    job.cancel()
  }
  return connection
}

private suspend fun superviseHost(
  host: ShipHostEntity,
  supervisorEntity: ShipHostSupervisorEntity,
  connection: ShipHostConnectionEntity,
  shipsHost: CompletableDeferred<Pair<HandleScope, ShipsHost<Any>>>,
  shutdown: CompletableDeferred<Unit>,
) {
  val supervisor = supervisorEntity.supervisor
  val hostId = host.hostId.get(supervisor.hostIdSerializer)
  val hostParams = query { host.hostParams.get(supervisor.hostParamsSerializer) }
  coroutineScope {
    val scope = object : SuperviseHostScope, CoroutineScope by this {
      override suspend fun fail(reason: String, description: String?) {
        ShipHostFunctions.logger.warn { "Host ${host.hostId} failed: $reason${description?.let { " ($it)" } ?: ""}" }
        change {
          host.failure?.let { delete(it) }
          new(ShipHostFailureEntity) {
            it[ShipHostFailureEntity.host] = host
            it[ShipHostFailureEntity.title] = reason
            it[ShipHostFailureEntity.description] = description
          }
        }
        this@coroutineScope.cancel()
      }

      override suspend fun reportStatus(status: HostConnectionStatus) {
        change {
          if (connection.exists()) connection[ShipHostConnectionEntity.Status] = status
        }
      }
    }
    with(supervisor) {
      scope.supervise(hostId, hostParams) { ships ->
        change {
          host.failure?.let { delete(it) }
          if (connection.exists()) {
            connection[ShipHostConnectionEntity.ShipsHost] = ships
            connection[ShipHostConnectionEntity.Status] = HostConnectionStatus.Ready
          }
        }
        shipsHost.complete(HandleScope(this) to ships)
        shutdown.await()
      }
    }
  }
}

/** Connects to this host through [supervisor]; see [connect]. */
@JvmName("connectHost")
suspend fun ShipHostEntity.connect(supervisor: ShipHostSupervisorEntity, rete: Rete): ShipHostConnectionEntity =
  connect(this, supervisor, rete)
