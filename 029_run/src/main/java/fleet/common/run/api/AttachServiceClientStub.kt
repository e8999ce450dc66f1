/*
 * Forwards each AttachService call to a supplied suspend handler as a method name plus an argument
 * array, and casts the handler's result back; the ServiceEntity part is delegated to
 * DetachedServiceEntity.
 */
package fleet.common.run.api

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

class AttachServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : AttachService, ServiceEntity<AttachApi> by DetachedServiceEntity() {
  /**
   * Arguments are passed in declaration order: entity UID, stdin flow, last timestamp. The handler
   * must return a Flow of TerminalCommand lists.
   */
  override suspend fun attach(entityWithOutput: UID, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>> =

    invocationHandler("attach", arrayOf(entityWithOutput,stdin,lastTimestamp)) as Flow<List<TerminalCommand>>
}
