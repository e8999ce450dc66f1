/*
 * A service entity that also records its serving host and Os.
 */
package fleet.common.topology

import fleet.api.Os
import fleet.rpc.RemoteApi

interface HostServiceEntity<T : RemoteApi<*>> : ServiceEntity<T> {
  var servingHost: HostEntity

  var os: Os
}
