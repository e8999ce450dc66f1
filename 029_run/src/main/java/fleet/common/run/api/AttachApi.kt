package fleet.common.run.api

import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

@Rpc
interface AttachApi : RemoteApi<Unit> {

  /**
   * Streams terminal output for the entity with this uid, sending stdin commands the other way;
   * lastTimestamp is passed through to the remote side.
   */
  suspend fun attach(
    entityWithOutput: UID,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long,
  ): Flow<List<TerminalCommand>>

}
