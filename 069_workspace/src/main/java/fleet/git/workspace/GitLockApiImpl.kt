package fleet.git.workspace

import com.jetbrains.rhizomedb.entity
import fleet.git.protocol.GitLockApi
import fleet.kernel.change
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Workspace side of the git lock: [lock] returns once the mutex of the id is held, and the mutex is
 * released when the caller's heartbeats stop (the channel closes or none comes for a while).
 */
internal class GitLockApiImpl(private val scope: CoroutineScope) : GitLockApi {
  override suspend fun lock(id: String, heartbeats: kotlinx.coroutines.channels.ReceiveChannel<Unit>) {
    val mutex = change {
      (entity(GitLockEntity.IdAttr, id) as GitLockEntity?)?.mutex
      ?: GitLockEntity.new {
        it[GitLockEntity.IdAttr] = id
        it[GitLockEntity.MutexAttr] = Mutex()
      }.mutex
    }
    mutex.lock()
    scope.launch {
      try {
        while (true) {
          val beat = withTimeoutOrNull(HeartbeatTimeout) { heartbeats.receiveCatching() }
          if (beat == null || !beat.isSuccess) break
        }
      }
      finally {
        mutex.unlock()
      }
    }
  }

  companion object {
    /** The holder sends a heartbeat each second; a lock unheard of for this long is given up. */
    private val HeartbeatTimeout = 10.seconds
  }
}
