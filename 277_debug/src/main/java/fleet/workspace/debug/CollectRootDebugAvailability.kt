/*
 * Keeps one root's debug availability in step with its backend statuses. Each status entity of the
 * root that is ready for requests is mapped to the availability its provider reports. That value
 * is paired with the current smart mode state and written into the capabilities entity inside a
 * change.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.entities
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany

suspend fun collectRootDebugAvailability(sharedProjectRoot: SharedProjectRootEntity, sharedProjectRootDebugCapabilities: SharedProjectRootDebugCapabilities) {
  queryMany {
    entities(SharedProjectRootStatusEntity.rootAttr, sharedProjectRoot)
  }.filter {
    isReadyForRequests(it.status)
  }.map { status ->
    backendStatusToDebugAvailability(status.provider, sharedProjectRoot) to smartModeState()
  }.collect { (debugAvailability, smartModeState) ->
    change {
      // When smart mode is not RUNNING, NotReady is written instead of the provider's
      // availability, so debugging stays unavailable until smart mode runs.
      sharedProjectRootDebugCapabilities[SharedProjectRootDebugCapabilities.debugAvailabilityAttr] =
        if (smartModeState == SmartModeState.RUNNING)
          debugAvailability
        else
          DebugAvailability.NotReady("Smart mode is not running")
    }
  }
}
