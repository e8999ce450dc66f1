/*
 * Implements the service entity's stored properties through RTget and RTset, using attribute ids
 * from its schema, and forwards attachSshAgent to a resolved implementation. A call takes the
 * kernel from the current coroutine context and resolves this service through the SshAgentApi
 * remote descriptor. It then passes the channel and the UID on unchanged.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.Socket
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.coroutineContext

class SshAgentServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SshAgentServiceGeneratedSchema) : BaseEntity(eid, SshAgentService::class, initialized), SshAgentService {
  override var uid: UID
    inline get() = RTget(this, entitySchema.uidAttr) as UID
    inline set(value) = RTset(this, entitySchema.uidAttr, value)
  override var api: String
    inline get() = RTget(this, entitySchema.apiAttr) as String
    inline set(value) = RTset(this, entitySchema.apiAttr, value)
  override var provider: ServiceProviderEntity
    inline get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    inline set(value) = RTset(this, entitySchema.providerAttr, value)
  /**
   * sourceOfTruth is the one nullable attribute here, so its getter can yield null.
   */
  override var sourceOfTruth: ServiceEntity2?
    inline get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    inline set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)

  /**
   * Must run inside a coroutine, because getKernel is given the current coroutineContext. Nothing
   * is caught here, so any exception from resolving or from the remote call reaches the caller.
   */
  override suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>, sshAgentForwardingEntityUid: UID) {
    resolve(getKernel(coroutineContext), SshAgentApiRemoteApiDescriptorImpl).attachSshAgent(connections, sshAgentForwardingEntityUid)
  }
}
