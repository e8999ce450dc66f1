/*
 * Invokes the given suspending body with the supplied service and waits for it.
 */
package fleet.common.fs

import fleet.common.topology.ServiceEntity

private suspend fun runWithService(body: suspend (ServiceEntity<*>) -> Unit, service: ServiceEntity<*>) {
    return body(service)
}
