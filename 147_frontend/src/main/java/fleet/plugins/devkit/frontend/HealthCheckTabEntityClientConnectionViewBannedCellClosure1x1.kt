package fleet.plugins.devkit.frontend

import fleet.common.topology.ClientConnectionEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Emits whether the client's route is currently in the banned set.
internal class HealthCheckTabEntityClientConnectionViewBannedCellClosure1x1(private val client: ClientConnectionEntity) : suspend () -> Flow<Boolean> {
  /**
   * Membership is recomputed on every emission of bannedFlow(), so the cell updates each time the
   * banned set changes.
   */
  override suspend fun invoke(): Flow<Boolean> = bannedFlow()
    .map { client.route in it }
}
