/*
 * Declares the daemon API as an RPC service entity: the interface is both a ServiceEntity of
 * DaemonApi and a DaemonApi, identified by DaemonApi's fully qualified name.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.kernel.Kernel
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc

@Rpc
@Ident(ident = "fleet.protocol.code.daemon.DaemonApi")
public interface DaemonService : ServiceEntity<DaemonApi>, DaemonApi {
    /**
     * Both overrides defer to the inherited implementation.
     */
    public override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<DaemonApi>): DaemonApi = super.resolve(kernel, remoteApiDescriptor)

    public override val entityClass: kotlin.reflect.KClass<out Entity>
        get() = super.entityClass
}
