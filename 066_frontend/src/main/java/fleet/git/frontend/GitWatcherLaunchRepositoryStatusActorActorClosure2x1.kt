package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.git.protocol.StatusApiMessage
import kotlinx.coroutines.channels.Channel

/**
 * Returns the status updater of the repository, creating it (not updating, with an empty message
 * channel) when the repository has none yet.
 */
internal class GitWatcherLaunchRepositoryStatusActorActorClosure2x1(
  private val repository: RepositoryEntity,
) : (ChangeScope) -> GitStatusUpdater {
  override fun invoke(changeScope: ChangeScope): GitStatusUpdater {
    with(changeScope) {
      return GitStatusUpdater.repositoryAttr.entity(repository) ?: GitStatusUpdater.new {
        it[GitStatusUpdater.repositoryAttr] = repository
        it[GitStatusUpdater.updatingStatusAttr] = false
        // Unbounded, so the status subscription never waits for the actor to take a message.
        it[GitStatusUpdater.MessagesAttr] = Channel<StatusApiMessage>(capacity = Channel.UNLIMITED)
      }
    }
  }
}
