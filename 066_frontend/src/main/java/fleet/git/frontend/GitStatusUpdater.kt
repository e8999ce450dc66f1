/*
 * Keeps the database's per-file git status entities in step with status messages from a backend. A
 * GitStatusUpdater entity ties a repository to a message channel: send pushes messages in, and run
 * drains them in a loop. run turns full reports and diffs into lists of deferred ChangeScope
 * updates and applies them in batches. A start message arms a one-second timeout whose expiry
 * triggers a database change, while end and report messages disarm it and clear updatingStatus.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.git.protocol.StatusApiMessage
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.ProtocolStatusEntry
import fleet.git.protocol.ProtocolStatusEntry.Conflict
import fleet.git.protocol.ProtocolStatusEntry.Move
import fleet.git.protocol.ProtocolStatusEntry.OrdinaryChange
import fleet.git.protocol.ProtocolStatusEntry.Untracked
import fleet.git.protocol.Stats
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlin.collections.ArrayDeque
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

data class GitStatusUpdater(override val eid: Int) : RetractableEntity, Entity {
  val repository: RepositoryEntity by RepositoryAttr

  val updatingStatus: Boolean by UpdatingStatusAttr

  val messages: Channel<StatusApiMessage> by MessagesAttr

  companion object : EntityType<GitStatusUpdater>(GitStatusUpdater::class, ::GitStatusUpdater) {
    val logger: KLogger = KLoggers.logger(GitStatusUpdater::class)

    val RepositoryAttr: Attributes<GitStatusUpdater>.Required<RepositoryEntity> = requiredRef<RepositoryEntity>("repository", RefFlags.UNIQUE)
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    val UpdatingStatusAttr: Attributes<GitStatusUpdater>.Required<Boolean> = requiredValue("updatingStatus", Boolean.serializer())
    @get:JvmName("getUpdatingStatusAttribute") val updatingStatusAttr get() = UpdatingStatusAttr
    val MessagesAttr: Attributes<GitStatusUpdater>.Required<Channel<StatusApiMessage>> = requiredTransient<Channel<StatusApiMessage>>("messages")
  }
}

private val GIT_SLOW_STATUS_EXEC_TIME_THRESHOLD = 1.seconds

private const val GIT_STATUS_STATS_WINDOW = 15

/**
 * Suspends while the channel cannot take the message, so senders are paced by how fast run
 * consumes.
 */
suspend fun GitStatusUpdater.send(msg: StatusApiMessage) {
  messages.send(msg)
}

suspend fun GitStatusUpdater.run(pluginScope: PluginScope) {
  // INFINITE disarms the select timeout; only a StatusUpdateStart message arms it.
  var timeout: Duration = Duration.INFINITE
  val statsProcessor = StatusStatsProcessor(pluginScope, repository)
  GitStatusUpdater.logger.info { "Status updater for [${repository.worktree}] started" }
  var stopped = false

  suspend fun resetTimeout() {
    change {
      this@run[GitStatusUpdater.updatingStatusAttr] = false
      timeout = Duration.INFINITE
    }
  }

  suspend fun applyUpdates(updates: List<ChangeScope.() -> Unit>, stats: Stats?) {
    GitStatusUpdater.logger.debug { "Applying ${updates.size} status updates to ${repository.worktree.path.joinToString()}" }
    // Each chunk of up to 200 updates runs in its own change, so 450 updates become three
    // transactions of 200, 200 and 50, and a report is not applied atomically.
    updates.chunked(200).forEach { chunk -> change { chunk.forEach { it() } } }
    // Stats reach the processor only after all chunks are written; a null value skips it.
    stats?.let { statsProcessor.process(it) }
    resetTimeout()
  }

  while (!stopped) {
    select {
      // getOrNull yields null once the channel is closed, which lands in the else branch together
      // with any unlisted message type.
      messages.onReceiveCatching {
        when (val msg = it.getOrNull()) {
          is StatusApiMessage.StatusUpdateStart -> {
            timeout = GIT_SLOW_STATUS_EXEC_TIME_THRESHOLD
          }

          is StatusApiMessage.StatusUpdateEnd -> {
            resetTimeout()
          }

          is StatusApiMessage.StatusReport -> {
            applyUpdates(parseGitStatus(msg, repository), msg.stats)
          }

          is StatusApiMessage.StatusReportDiff -> {
            applyUpdates(parseGitStatusDiff(msg, repository), msg.stats)
          }

          else -> {
            // Both a closed channel and an unrecognised message end the loop after this change.
            change(GitStatusUpdaterRunClosure3x1x1(this@run))
            stopped = true
          }
        }
      }

      // Fires when no message arrives within timeout. Nothing here changes timeout, so the change
      // repeats after each further silent second until an end or report message resets it.
      onTimeout(timeout) {
        change(GitStatusUpdaterRunClosure3x2x1(this@run))
      }
    }
  }
  GitStatusUpdater.logger.info { "Status updater for [${repository.worktree}] finished" }
}

/**
 * Upserts every reported entry and removes each repository status whose path is absent, along with
 * its staged content and conflict. Lookups happen now, but the returned lambdas run later in
 * applyUpdates.
 */
private suspend fun parseGitStatus(msg: StatusApiMessage.StatusReport, repository: RepositoryEntity): List<ChangeScope.() -> Unit> {
  val existingStatuses = entities(FileStatusEntity.repoAttr, repository).associateBy { it.address }
  GitStatusUpdater.logger.info { "Parse status report for ${repository.worktree.path.joinToString()} with ${msg.files.size} files; existing statuses: ${existingStatuses.size}; index mtime: ${msg.indexMtime}" }
  GitStatusUpdater.logger.debug { "Status report: $msg" }
  // Only paths are compared, so the filter below ignores the host part of each FileAddress.
  val reportAddresses = msg.files.map { it.path }.toSet()
  return parseFilesStatus(existingStatuses, msg.files, msg.indexMtime, repository) +
         // Remove statuses that are not present in the new status report
         existingStatuses.filter { it.key.path !in reportAddresses }.map { (address, status) ->
           {
             delete(status)
             entity(GitStagedDocumentContentEntity.addressAttr, address)?.let { delete(it) }
             address.conflict?.let { delete(it) }
           }
         }
}

/**
 * Only statuses for updated paths are looked up in advance. Removed paths are resolved inside each
 * lambda at apply time, so a path with no entities is a no-op.
 */
private suspend fun parseGitStatusDiff(msg: StatusApiMessage.StatusReportDiff, repository: RepositoryEntity): List<ChangeScope.() -> Unit> {
  val worktree = repository.worktree.hostId
  val existingStatuses = msg.updated.mapNotNull { entity(FileStatusEntity.addressAttr, FileAddress(worktree, it.path)) }.associateBy { it.address }
  GitStatusUpdater.logger.info { "Parse status diff report for ${repository.worktree.path.joinToString()} with ${msg.updated.size} updated files and ${msg.removed.size} removed files; existing statuses: ${existingStatuses.size}; index mtime: ${msg.indexMtime}" }
  GitStatusUpdater.logger.debug { "Status report: $msg" }
  return parseFilesStatus(existingStatuses, msg.updated, msg.indexMtime, repository) +
         msg.removed.map { path ->
           {
             FileAddress(worktree, path).let {
               entity(FileStatusEntity.addressAttr, it)?.let { status -> delete(status) }
               entity(GitStagedDocumentContentEntity.addressAttr, it)?.let { staged -> delete(staged) }
               it.conflict?.let { conflict -> delete(conflict) }
             }
           }
         }
}

private suspend fun parseFilesStatus(
  existingStatuses: Map<FileAddress, FileStatusEntity>,
  newStatuses: Collection<ProtocolStatusEntry>,
  indexMTime: Long,
  repository: RepositoryEntity,
): List<ChangeScope.() -> Unit> {
  val worktree = repository.worktree.hostId
  // Staged entities are looked up only for addresses that already have a status, so a newly
  // appearing file has no existing staged entity.
  val existingStaged = existingStatuses.keys
                         .mapNotNull { entity(GitStagedDocumentContentEntity.addressAttr, it) }
                         .associateBy { it.address }
  // A null result becomes an empty map, which makes blobsContent[address] null for every file.
  val blobsContent = newStatuses.filter { it.stagedBlob != null }
                       .associate { FileAddress(worktree, it.path) to it.stagedBlob!! }
                       .let { blobs -> loadStagedContentForOpenFiles(repository, blobs, existingStaged) }
                     ?: emptyMap()
  return newStatuses.map { newStatus ->
    val address = FileAddress(worktree, newStatus.path)
    // This is computed eagerly, outside the lambda. The semicolon stops Kotlin from parsing the
    // next line's block as a trailing lambda passed to toStatus().
    val (staged, unstaged) = newStatus.toStatus();
    {
      // An existing status has oldAddress cleared and its git sides overwritten, leaving its
      // speculative sides untouched. A new status seeds its speculative sides from copies of the
      // git sides.
      val status = existingStatuses[address]?.apply {
        this[FileStatusEntity.oldAddressAttr] = null
        this[FileStatusEntity.gitStagedAttr] = GitStatusWithTimestamp(staged, indexMTime)
        this[FileStatusEntity.gitUnstagedAttr] = GitStatusWithTimestamp(unstaged, indexMTime)
      } ?: new(FileStatusEntity) {
        it[FileStatusEntity.repoAttr] = repository
        it[FileStatusEntity.addressAttr] = address
        it[FileStatusEntity.oldAddressAttr] = null
        val gitStaged = GitStatusWithTimestamp(staged, indexMTime)
        val gitUnstaged = GitStatusWithTimestamp(unstaged, indexMTime)
        it[FileStatusEntity.gitStagedAttr] = gitStaged
        it[FileStatusEntity.gitUnstagedAttr] = gitUnstaged
        it[FileStatusEntity.speculativeStagedAttr] = gitStaged.copy()
        it[FileStatusEntity.speculativeUnstagedAttr] = gitUnstaged.copy()
      }
      val existingConflict = address.conflict
      when (newStatus) {
        is Move -> {
          // exists() guards against deleting a conflict that is already gone.
          status[FileStatusEntity.oldAddressAttr] = FileAddress(worktree, newStatus.movedFrom)
          existingConflict?.let { conflict ->
            if (conflict.exists()) {
              delete(conflict)
            }
          }
        }

        is Conflict -> {
          // Creates a ConflictEntity for the address, or updates the sides of the existing one.
          if (existingConflict == null) {
            new(ConflictEntity) {
              it[ConflictEntity.repositoryAttr] = repository
              it[ConflictEntity.addressAttr] = address
              it[ConflictEntity.sidesAttr] = newStatus.conflict
            }
          }
          else {
            existingConflict[ConflictEntity.sidesAttr] = newStatus.conflict
          }
        }

        else -> {
          existingConflict?.let { conflict ->
            if (conflict.exists()) {
              delete(conflict)
            }
          }
        }
      }
      newStatus.stagedBlob?.let { stagedBlob ->
        createOrUpdateStagedState(existingStaged[address], address, stagedBlob, blobsContent[address], indexMTime, repository)
      }
    }
  }
}

/**
 * Only OrdinaryChange and Move carry a staged blob, so the other entries skip staged-state
 * updates.
 */
private val ProtocolStatusEntry.stagedBlob: String?
  get() {
    return when (this) {
      is OrdinaryChange -> stagedBlob
      is Move -> stagedBlob
      else -> null
    }
  }

/**
 * The when has no else, so it compiles only while it covers every ProtocolStatusEntry kind.
 */
private fun ProtocolStatusEntry.toStatus(): Pair<GitFileStatus, GitFileStatus> = when (this) {
  is OrdinaryChange -> staged to unstaged
  is Move -> staged to unstaged
  is Conflict -> GitFileStatus.Conflict to GitFileStatus.Conflict
  // Untracked files are reported as unstaged additions
  is Untracked -> GitFileStatus.Unchanged to GitFileStatus.Added
}

/**
 * Mean of durationMs over the deque; for example, 900 and 1500 ms give 1200 ms.
 */
private val ArrayDeque<Stats>.averageExecDuration: Duration
  get() = (sumOf { it.durationMs } / size).milliseconds
