/*
 * Declares the RPC-exposed diagnostics service entity, identified as fleet.api.DiagnosticsApi,
 * which combines the service entity with DiagnosticsApi and adds a nullable restartNeeded flag
 * marked @Indexed.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.Indexed
import fleet.api.DiagnosticsApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.DiagnosticsApi")
@Rpc
public interface DiagnosticsService : ServiceEntity<DiagnosticsApi>, DiagnosticsApi {
  @Indexed
  public var restartNeeded: Boolean?
}
