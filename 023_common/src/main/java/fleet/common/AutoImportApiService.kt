/*
 * Ties the auto-import API to a service entity registered by ident and exposed over RPC.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.AutoImportApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.AutoImportApi") @Rpc
public interface AutoImportApiService : ServiceEntity<AutoImportApi>, AutoImportApi
