/*
 * Declares the backend service as an RPC entity whose info requests are answered from its stored
 * BackendInfo attribute.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import fleet.common.topology.ServiceEntity
import fleet.common.topology.getConnected
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.BackendServiceApi")
interface BackendService : ServiceEntity<BackendServiceApi>, BackendServiceApi, GlobalProgressProvider {
  var info: BackendInfo
  /**
   * Availability follows the provider's connection state.
   */
  override fun available(): Boolean = getConnected(provider)
  override suspend fun getInfo(): BackendInfo = info
}
