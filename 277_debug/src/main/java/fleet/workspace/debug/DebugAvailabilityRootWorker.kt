/*
 * Sets up the debug capabilities entity for one shared project root, then keeps it current from
 * two coroutines launched on the given scope.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DebugAvailabilityRootWorker : suspend (CoroutineScope, SharedProjectRootEntity) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, root: SharedProjectRootEntity) {
        val debugCapabilities: SharedProjectRootDebugCapabilities = change {
            val supportedRunTaskTypes = supportedRunTaskTypes()
            shared {
                // Reuses the capabilities entity already linked to this root, so a second run
                // creates no duplicate; otherwise a new one starts NotReady with the task types
                // read just above.
                entity(SharedProjectRootDebugCapabilities.sharedProjectRootAttr, root)
                ?: new(SharedProjectRootDebugCapabilities) {
                    it[SharedProjectRootDebugCapabilities.debugAvailabilityAttr] = DebugAvailability.NotReady("Initializing")
                    it[SharedProjectRootDebugCapabilities.sharedProjectRootAttr] = root
                    it[SharedProjectRootDebugCapabilities.supportedRunTaskTypesAttr] = supportedRunTaskTypes
                }
            }
        }
        // Both jobs are launched and not awaited, so invoke returns once the entity exists.
        scope.launch {
            debugAvailabilityUpdater(root, debugCapabilities)
        }
        scope.launch {
            // Each result of the task-type query is written into the same capabilities entity in
            // its own change.
            query(supportedRunTaskTypesQuery).collectLatest { supportedRunTaskTypes ->
                change {
                    shared(supportedTaskTypesUpdate(debugCapabilities, supportedRunTaskTypes))
                }
            }
        }
    }
}
