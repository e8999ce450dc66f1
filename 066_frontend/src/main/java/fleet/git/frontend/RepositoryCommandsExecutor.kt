/*
 * Holds per-repository Git command state as a database entity that also serves as a global
 * progress provider. Each executor references one repository and holds a command channel, a
 * persisted set of lock UIDs and an in-memory map from progress ids to cancellation tokens.
 * Progress lists use the shared GlobalProgressProvider attribute; cancelling a progress kills the
 * token registered for its id.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.git.common.GitCancellationToken
import fleet.util.PersistentSetSerializer
import fleet.util.UID
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.channels.Channel

data class RepositoryCommandsExecutor(override val eid: EID) : GlobalProgressProvider, Entity {
  companion object : EntityType<RepositoryCommandsExecutor>(RepositoryCommandsExecutor::class, ::RepositoryCommandsExecutor, GlobalProgressProvider) {
    /**
     * UNIQUE allows one executor per repository, and CASCADE_DELETE_BY removes the executor when
     * its repository is deleted.
     */
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * The lowercase alias returns the same attribute; JvmName keeps its getter from clashing with
     * getRepositoryAttr, which is generated for the capitalized property.
     */
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr

    val CommandsQueueAttr = requiredTransient<Channel<GitCommand>>("commandsQueue")
    @get:JvmName("getCommandsQueueAttribute") val commandsQueueAttr get() = CommandsQueueAttr

    val LocksAttr = requiredValue("locks", PersistentSetSerializer(UID.serializer()))
    @get:JvmName("getLocksAttribute") val locksAttr get() = LocksAttr

    val CancellationTokensAttr = requiredTransient<PersistentMap<BackendProgressId, GitCancellationToken>>("cancellationTokens")
    @get:JvmName("getCancellationTokensAttribute") val cancellationTokensAttr get() = CancellationTokensAttr
  }

  var repository: RepositoryEntity by RepositoryAttr

  val commandsQueue: Channel<GitCommand> by CommandsQueueAttr

  val locks: PersistentSet<UID> by LocksAttr

  val cancellationTokens: PersistentMap<BackendProgressId, GitCancellationToken> by CancellationTokensAttr

  override var progresses: List<BackendProgress>? by GlobalProgressProvider.progressesAttr

  override fun available(): Boolean {
    return true
  }

  override suspend fun pauseProgress(progressId: BackendProgressId) {
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    // An id with no registered token is ignored.
    cancellationTokens[progressId]?.kill()
  }
}
