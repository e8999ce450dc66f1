/*
 * Function reference that maps a service entity to its legacyProvider.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.ServiceEntity

internal val HealthCheckTabEntityTreeItemClosure4 = ServiceEntity<*>::legacyProvider
