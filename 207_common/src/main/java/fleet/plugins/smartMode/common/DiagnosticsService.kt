/*
 * A diagnostics service counts as needing a restart exactly when a RestartNeededMarker exists for
 * its provider.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.entity

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.kernel.SharedChangeScope

internal val Service<DiagnosticsApi>.restartNeeded
  get() = entity(RestartNeededMarker.diagnosticsProvider, provider) != null

internal fun SharedChangeScope.setRestartNeeded(service: Service<DiagnosticsApi>) {
  // Checking first stops repeated calls from creating a second marker for the same provider.
  if (entity(RestartNeededMarker.diagnosticsProvider, service.provider) == null) {
    RestartNeededMarker.new {
      it[RestartNeededMarker.diagnosticsProvider] = service.provider
    }
  }
}
