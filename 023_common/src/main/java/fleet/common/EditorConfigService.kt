/*
 * Declares the EditorConfigApi service as an RPC entity identified by the EditorConfigApi name.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.EditorConfigApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.EditorConfigApi")
interface EditorConfigService : ServiceEntity<EditorConfigApi>,
                                EditorConfigApi
