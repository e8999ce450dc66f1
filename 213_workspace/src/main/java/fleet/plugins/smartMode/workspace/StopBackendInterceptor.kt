/*
 * A suspending hook that takes a host, a root tag label and a restart flag and returns a result.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId

interface StopBackendInterceptor {
  suspend fun run(host: HostId, rootTagLabel: String, restart: Boolean): StopBackendInterceptorResult
}
