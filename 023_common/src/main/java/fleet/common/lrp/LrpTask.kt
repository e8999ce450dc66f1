package fleet.common.lrp

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique

import fleet.api.HostId
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.kernel.SharedEntity
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.ioException
import fleet.api.lrp.LrpTaskStatus
import fleet.kernel.change
import fleet.kernel.kernel
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

interface LrpTask : SharedEntity {
  /**
   * Task ids must be unique across tasks.
   */
  @Unique
  var id: LrpTaskId

  var arguments: LrpTaskArguments

  /**
   * Indexed so tasks can be looked up by host.
   */
  @Indexed
  var hostId: HostId

  /** The attributes of [id], [arguments] and [hostId], for writes through a change scope and lookups. */
  companion object : LegacyEntityType<LrpTask>(LrpTask::class) {
    val idAttr = requiredValue("id", LrpTaskId.serializer(), Indexing.UNIQUE)
    val argumentsAttr = requiredValue("arguments", LrpTaskArguments.serializer())
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
  }
}

/**
 * The status entity attached to this task, or null if there is none yet.
 */
fun LrpTask.status(): LrpStatus? = lookupOne(LrpStatus::task, this)

/**
 * Creates an LRP task on [hostId], waits for its status and runs [body] with both.
 * The task entity is removed afterwards, whether [body] succeeds or fails.
 */
suspend fun <T> withLrp(
  hostId: HostId,
  arguments: LrpTaskArguments,
  throwOnRunFailure: Boolean = true,
  body: suspend CoroutineScope.(LrpTask, LrpStatus) -> T,
): T? {
  // A fresh random id is used for each call.
  val taskId = LrpTaskId(UID.random())
  val task = change {
    shared {
      new(LrpTask::class) {
        id = taskId
        this.arguments = arguments
        this.hostId = hostId
      }
    }
  }
  try {
    val status = waitForNotNull { task.status() }

    // When the caller opts in, this waits until the status has a value and turns a Failed run into
    // an IOException before body runs.
    if (throwOnRunFailure) {
      val taskStatus = waitForNotNull { status.status }
      if (taskStatus is LrpTaskStatus.Failed) {
        throw taskStatus.error.ioException()
      }
    }

    // Running body in its own scope means withLrp returns only after any coroutines body launches
    // have finished.
    return coroutineScope {
      body(task, status)
    }
  }
  finally {
    // Deletion is launched without awaiting it, so leaving the finally block does not wait for the
    // task entity to be removed.
    kernel().changeAsync {
      shared {
        delete(task)
      }
    }
  }
}
