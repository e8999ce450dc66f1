/*
 * Tracks work-done progress from a language server, and local tasks sent through the same path,
 * and publishes it as a list of BackendProgress values. All state sits in one MutableStateFlow
 * holding two persistent maps: backend progress id to token, and token to progress state.
 * updateProgress replaces both maps together inside a single update. A token must receive a begin
 * notification before report or end notifications change anything, and end removes both of its
 * entries. withLocalProgress brackets a block with begin and end, and isProgressActive or
 * waitUntilDone tell callers when nothing is running.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.util.UID
import fleet.util.logging.KLoggers
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.WorkDoneProgressBegin
import org.eclipse.lsp4j.WorkDoneProgressCreateParams
import org.eclipse.lsp4j.WorkDoneProgressEnd
import org.eclipse.lsp4j.WorkDoneProgressReport
import org.eclipse.lsp4j.jsonrpc.messages.Either

private val progressReporterLogger = KLoggers.logger(LspProgressReporter::class)

class LspProgressReporter(
  private val serverName: String) {
  // Starts empty; clear resets to the same empty shape.
  private val progresses: MutableStateFlow<ProgressesData> = MutableStateFlow(ProgressesData(idMapping = persistentMapOf(), progresses = persistentMapOf()))

  internal fun subscribeForProgressUpdates(): Flow<List<BackendProgress>> {
    // Each snapshot is sorted oldest start first, and every entry is reported as RUNNING, not
    // pausable, with empty details.
    return progresses.asStateFlow().map {
      it.progresses.values
        .sortedBy(ProgressState::startingTime)
        .map { progressState ->
          BackendProgress(id = progressState.progressId,
                          title = progressState.title,
                          message = progressState.message,
                          details = "",
                          state = BackendProgressState.RUNNING,
                          canBePaused = false,
                          cancellable = progressState.cancellable,
                          fraction = progressState.percentage)
        }
    }
  }

  // Maps an id handed out in BackendProgress back to the server's token; returns null before begin
  // or after end.
  internal fun getProgressToken(progressId: BackendProgressId): Either<String, Int>? {
    return progresses.value.idMapping[progressId]
  }

  internal suspend fun <T> withLocalProgress(progressName: String, block: suspend (LocalProgressUpdater) -> T): T {
    // A fresh random token per call keeps concurrent local progresses apart in the token-keyed
    // map.
    val token = UID.random().toString()
    val localProgress = LocalProgressUpdater(this, token)
    startLocalProgress(token, progressName)
    try {
      return block(localProgress)
    }
    finally {
      // Runs on normal return, exception or cancellation, so the entry never outlives the block.
      endLocalProgress(token)
    }
  }

  fun startLocalProgress(token: String, title: String) {
    // createProgress only logs; the entry appears only at the begin notification below.
    createProgress(WorkDoneProgressCreateParams(Either.forLeft(token)))
    val progress = WorkDoneProgressBegin()
    progress.title = title
    // The begin carries no message, so updateProgress falls back to the title as the message.
    updateProgress(ProgressParams(Either.forLeft(token), Either.forLeft(progress)))
  }

  fun updateLocalProgress(token: String, message: String, percentage: Int? = null) {
    val progress = WorkDoneProgressReport()
    progress.message = message
    // Passing null clears any earlier fraction, because a report always overwrites the percentage.
    progress.percentage = percentage
    updateProgress(ProgressParams(Either.forLeft(token), Either.forLeft(progress)))
  }

  class LocalProgressUpdater(private val progressReporter: LspProgressReporter, private val token: String) {
    fun update(message: String, percentage: Int? = null) {
      progressReporter.updateLocalProgress(token, message, percentage)
    }
  }

  fun endLocalProgress(token: String) {
    val progress = WorkDoneProgressEnd()
    updateProgress(ProgressParams(Either.forLeft(token), Either.forLeft(progress)))
  }

  // No state is recorded here, so a begin without a prior create is still accepted.
  internal fun createProgress(params: WorkDoneProgressCreateParams) {
    val token = params.token
    progressReporterLogger.debug { "workDoneProgress created. Token: $token" }
  }

  internal fun updateProgress(params: ProgressParams) {
    val token = params.token
    val progressNotification = params.value
    // Only the left side carries a work-done notification; anything on the right is logged and
    // dropped.
    if (!progressNotification.isLeft) {
      progressReporterLogger.warn { "Got progress update that is not identifiable: ${params.value}" }
      return
    }
    // MutableStateFlow.update may rerun this lambda under contention, so the time and id below can
    // be recomputed before one result is stored.
    progresses.update { progressesData ->
      when (val value = progressNotification.left) {
        is WorkDoneProgressBegin -> {
          progressReporterLogger.debug { "workDoneProgress begins. Token: $token" }
          val currentTimeMillis = System.currentTimeMillis()
          val progressTitle = value.title ?: "loading…"
          val progressMessage = value.message ?: value.title
          val cancellable = value.cancellable ?: false
          // Every begin gets a new backend id, independent of the server token.
          val progressId = BackendProgressId(UID.random())
          // The title is prefixed with the server name, for example server "kotlin" and title
          // "Indexing" give "kotlin: Indexing".
          progressesData.copy(
            idMapping = progressesData.idMapping.put(progressId, token),
            progresses = progressesData.progresses.put(token, ProgressState(progressId = progressId,
                                                                            title = "$serverName: $progressTitle",
                                                                            message = progressMessage,
                                                                            cancellable = cancellable,
                                                                            startingTime = currentTimeMillis,
                                                                            percentage = percentageAsFraction(value.percentage))))
        }
        is WorkDoneProgressReport -> {
          progressReporterLogger.trace { "workDoneProgress report. Token: $token" }
          val existingProgress = progressesData.progresses[token]
          if (existingProgress == null) {
            progressReporterLogger.warn {
              "Received a progress report for token ${token} which has not been created. Ignoring"
            }
            // Returning the same data leaves the state unchanged, so subscribers see no new value.
            progressesData
          } else {
            // A report without a message keeps the previous message, and
            // a missing percentage clears the fraction to null.
            progressesData.copy(progresses = progressesData.progresses.put(token, existingProgress.copy(
              message = value.message ?: existingProgress.message,
              cancellable = value.cancellable ?: existingProgress.cancellable,
              percentage = percentageAsFraction(value.percentage))))
          }
        }
        is WorkDoneProgressEnd -> {
          val progress = progressesData.progresses[token]
          if (progress == null) {
            progressReporterLogger.warn {
              "Received a progress done for token ${token} which has not been created. Ignoring"
            }
            progressesData
          } else {
            progressReporterLogger.debug { "workDoneProgress end. Token: $token" }
            // Removing both entries makes getProgressToken return null for this id from now on.
            progressesData.copy(
              idMapping = progressesData.idMapping.remove(progress.progressId),
              progresses = progressesData.progresses.remove(token))
          }
        }
        else -> {
          // Any other notification type leaves the state as it is.
          progressesData
        }
      }
    }
  }

  internal suspend fun waitUntilDone(lifetime: Entity, delayMs: Long = 100L) {
    // Polls every delayMs and stops as soon as the lifetime entity no longer exists or no progress
    // is left.
    while (lifetime.exists() && isProgressActive()) {
      delay(delayMs)
    }
  }

  internal fun clear() {
    progresses.update {
      // Drops every progress at once, without waiting for end notifications.
      ProgressesData(idMapping = persistentMapOf(), progresses = persistentMapOf())
    }
  }

  internal fun isProgressActive(): Boolean {
    return progresses.value.progresses.isNotEmpty()
  }

  // Converts 0–100 into a fraction, for example 45 becomes 0.45; null stays null.
  private fun percentageAsFraction(percentage: Int?) = percentage?.let { it / 100.0 }
}
