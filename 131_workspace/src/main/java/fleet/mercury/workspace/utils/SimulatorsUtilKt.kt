/*
 * Mirrors each MercurySimulatorsApi instance's stream of running simulator runtime updates into
 * shared SimulatorUpdateStatusEntity records. A worker launches one collector per instance, and
 * each Started or Stopped update becomes a shared change that creates or deletes the record for
 * its uid. When collection ends, all records are deleted.
 */
package fleet.mercury.workspace.utils

import com.jetbrains.rhizomedb.entity
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.mercury.common.entities.SimulatorUpdateStatusEntity
import fleet.mercury.protocol.MercurySimulatorsApi
import fleet.mercury.protocol.SimulatorUpdateStatus
import fleet.rpc.client.durable

internal fun ContributionScope.collectRunningSimulatorRuntimesUpdates() = worker("collect running simulator runtimes updates") {
    each(MercurySimulatorsApi).launchOnEach { simulatorsService ->
        durable {
            try {
                val updateFlow = simulatorsService.api.getRunningSimulatorRuntimesUpdatesFlow()
                updateFlow.collect { update: SimulatorUpdateStatus ->
                    updateSimulatorUpdateStatus(update)
                }
            }
            finally {
                // stale statuses are dropped once the update stream ends or fails
                contributorScope.saga { cleanupSimulatorUpdateStatus() }
            }
        }
    }
}


private suspend fun updateSimulatorUpdateStatus(update: SimulatorUpdateStatus) {
    change {
        shared {
            when (update) {
                is SimulatorUpdateStatus.Started -> {
                    // Looking the uid up before calling new keeps one entity per uid, so a
                    // repeated Started for the same uid creates nothing.
                    entity(SimulatorUpdateStatusEntity.statusUidAttr, update.uid)
                        ?: new(SimulatorUpdateStatusEntity) {
                            it[SimulatorUpdateStatusEntity.statusUidAttr] = update.uid
                        }
                }
                is SimulatorUpdateStatus.Stopped -> {
                    // A Stopped update for an unknown uid finds no entity and changes nothing.
                    entity(SimulatorUpdateStatusEntity.statusUidAttr, update.uid)?.let { delete(it) }
                }
            }
        }
    }
}

private suspend fun cleanupSimulatorUpdateStatus() {
    change {
        shared {
            // Removes every status entity, whatever its uid or the service that reported it.
            SimulatorUpdateStatusEntity.all().forEach { delete(it) }
        }
    }
}
