/*
 * Holds what is needed to reach the local FSD: its RPC engine, route UID and host id, plus a
 * Deferred that callers await to get the shared FSD instance once it exists.
 */
package fleet.ship

import fleet.api.HostId
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.SharedFsdInstance

import kotlinx.coroutines.Deferred

data class LocalFsd(
  val localRpcEngine: LocalRpcEngine,
  val localFsdRoute: UID,
  val localFsdHostId: HostId,
  val sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>,
){
  companion object {
    val logger: KLogger = KLoggers.logger(LocalFsd::class)
  }
}
