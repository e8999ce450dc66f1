/*
 * Turns each SshAgentService call into a method name plus an argument array for invocationHandler,
 * while the ServiceEntity members are delegated to a DetachedServiceEntity.
 */
package fleet.common.run.impl.ssh

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.api.Socket
import fleet.rpc.core.Blob
import fleet.util.UID

import kotlinx.coroutines.channels.SendChannel

/**
 * [SshAgentService] client stub
 */
class SshAgentServiceClientStub(val invocationHandler: suspend (String, kotlin.Array<Any?>) -> Any?) : SshAgentService, ServiceEntity<SshAgentApi> by DetachedServiceEntity() {
  /**
   * The handler's result is cast to Unit, so any other returned value makes the call throw.
   */
  override suspend fun attachSshAgent(
    connections: SendChannel<Socket<Blob>>,
    sshAgentForwardingEntityUid: UID,
  ): Unit = invocationHandler("attachSshAgent",
                              kotlin.arrayOf<Any?>(connections, sshAgentForwardingEntityUid)) as Unit
}
