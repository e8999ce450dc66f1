/*
 * An entity per repository that holds its queued Git commands, held lock ids and per-progress
 * control channels, and can kill a running process through those channels.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.common.GlobalProgressProvider
import fleet.util.UID

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

interface RepositoryCommandsExecutor : LegacyEntity, GlobalProgressProvider {
  @Unique
  @CascadeDeleteBy
  var repository: RepositoryEntity
  var commandsQueue: Channel<GitCommand>
  var locks: PersistentSet<UID>
  var controls: PersistentMap<BackendProgressId, SendChannel<ProcessCommand>>

  fun available(): Boolean = true

  suspend fun cancelProgress(progressId: BackendProgressId) {
    // Sends Kill to the channel registered for this progress id, and does nothing if no channel is
    // registered.
    controls[progressId]?.send(ProcessCommand.Kill)
  }
}
