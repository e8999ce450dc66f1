/*
 * Commands reach a repository's executor queue through submit or submitNoLock, and a durable
 * coroutine per executor drains that queue. selectBatchForExecution groups same-class commands at
 * the head when batching is allowed, and executeGitCommands dispatches on the first command's type
 * to executeBatch or executeSingle. Each batch runs in a launched job under the repository's
 * shared lock, wrapped in withProgressBar, which publishes a progress entry and cancellation token
 * on the executor entity and always removes them afterwards. When the job ends, a database change
 * receives the output and the index mtime, and every command's executionSucceeded is completed.
 * confirmRequest and failRequest settle the speculative file state tied to command ids.
 */
package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.api.ExitStatus
import fleet.api.exitCode
import fleet.api.fileAttributesOrNull
import fleet.common.GlobalProgressProvider
import fleet.common.fs.fsService
import fleet.frontend.notifications.NotificationButton
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.git.common.matchProgress
import fleet.git.common.withLocked
import fleet.git.protocol.GitRef
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import fleet.rpc.core.RpcException
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

/**
 * Holds the logger shared by the queue functions in this file.
 */
internal object GitQueue {
  val logger: KLogger = KLoggers.logger(GitQueue::class)
}

/**
 * The command id is added to the executor's locks in a database change before the send, so the
 * lock is recorded before the command can reach the queue consumer.
 */
internal suspend fun RepositoryEntity.submit(cmd: GitCommand) {
  change {
    executor.set(RepositoryCommandsExecutor.locksAttr, executor.locks.add(cmd.id))
  }
  executor.commandsQueue.send(cmd)
}

/**
 * Same enqueue as submit, but the executor's locks are left unchanged.
 */
internal suspend fun RepositoryEntity.submitNoLock(cmd: GitCommand) {
  executor.commandsQueue.send(cmd)
}

/**
 * All-or-nothing inside one change. If any repository is already locked, nothing is added and the
 * result is false; otherwise commandId is added to every repository's locks. An empty collection
 * yields true without locking anything.
 */
internal suspend fun tryLock(repos: Collection<RepositoryEntity>, commandId: UID): Boolean = change {
  if (repos.any { it.locked }) {
    false
  } else {
    for (repo in repos) {
      val executor = repo.executor
      executor.set(RepositoryCommandsExecutor.locksAttr, executor.locks.add(commandId))
    }
    true
  }
}

/**
 * Launches one durable closure per executor entity. Its pending-command list starts empty rather
 * than null and is shared with that closure through the AtomicReference.
 */
internal suspend fun processCommandQueues(pluginScope: PluginScope) {
  RepositoryCommandsExecutor.each().launchOnEach { executor ->
    val repository = executor.repository
    val pendingCommands = AtomicReference<List<GitCommand>?>(emptyList())
    durable(GitQueueProcessCommandQueuesClosure2x1(repository, executor, pendingCommands, pluginScope))
  }
}

// if commands are batchable, collect all commands from the head of the queue of the same type.
// otherwise, simply return head the command.
internal fun selectBatchForExecution(commands: List<GitCommand>): List<GitCommand> {
  // The list must not be empty, because first() throws. Example with batching: the queue [Stage,
  // Stage, Unstage, Stage] yields the first two Stage commands. Classes are compared exactly, so a
  // subclass ends the run.
  val command = commands.first()
  return if (command.allowBatching) {
    commands.takeWhile { it::class.java === command::class.java }
  } else {
    listOf(command)
  }
}

internal fun PluginScope.executeGitCommands(
  executor: RepositoryCommandsExecutor,
  cmds: List<GitCommand>,
): Job {
  // Dispatch looks only at the first command's type. Stage, Unstage and Revert pass the whole
  // batch on and delay their progress by 300 ms. Every other type goes through executeSingle,
  // which requires exactly one command.
  return when (cmds.first()) {
    is GitCommand.Stage -> {
      executeBatch<GitCommand.Stage>(executor, cmds) { git, batch ->
        withProgressBar(executor, "git add", "Staging…", 300.milliseconds,
                        GitQueueExecuteGitCommandsClosure1x1(batch, git, executor))
      }
    }
    is GitCommand.Unstage -> {
      executeBatch<GitCommand.Unstage>(executor, cmds) { git, batch ->
        withProgressBar(executor, "git reset", "Unstaging…", 300.milliseconds,
                        GitQueueExecuteGitCommandsClosure2x1(batch, git, executor))
      }
    }
    is GitCommand.Revert -> {
      executeBatch<GitCommand.Revert>(executor, cmds) { git, batch ->
        withProgressBar(executor, "git reset", "Reverting…", 300.milliseconds,
                        GitQueueExecuteGitCommandsClosure3x1(batch, git, executor))
      }
    }
    is GitCommand.Continue -> executeSingle<GitCommand.Continue>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git ${cmd.operation} --continue", "Continue ${cmd.operation}",
                      block = GitQueueExecuteGitCommandsClosure4x1(cmd, git, executor))
    }
    is GitCommand.Commit -> executeSingle<GitCommand.Commit>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git commit", "Committing…",
                      block = GitQueueExecuteGitCommandsClosure5x1(git, executor, cmd))
    }
    is GitCommand.Pull -> executeSingle<GitCommand.Pull>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git pull", "Pulling…",
                      block = GitQueueExecuteGitCommandsClosure6x1(git, executor, cmd))
    }
    is GitCommand.Push -> executeSingle<GitCommand.Push>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git push ${cmd.options.toCli().joinToString(" ")}", "Pushing…",
                      block = GitQueueExecuteGitCommandsClosure7x1(executor, git, cmd))
    }
    is GitCommand.Sync -> executeSingle<GitCommand.Sync>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git pull", "Pulling…",
                      block = GitQueueExecuteGitCommandsClosure8x1(git, executor, cmd))
    }
    is GitCommand.Checkout -> executeSingle<GitCommand.Checkout>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git checkout", "Checking out ${cmd.branch}…",
                      block = GitQueueExecuteGitCommandsClosure9x1(cmd, executor, git))
    }
    is GitCommand.StageFile -> executeSingle<GitCommand.StageFile>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git add", "Staging…",
                      block = GitQueueExecuteGitCommandsClosure10x1(git, executor, cmd))
    }
    is GitCommand.Reset -> executeSingle<GitCommand.Reset>(executor, cmds) { git, cmd ->
      withProgressBar(executor, "git reset", "Resetting…",
                      block = GitQueueExecuteGitCommandsClosure11x1(cmd, git, executor))
    }
  }
}

/**
 * Every git progress starts RUNNING with the same fixed extra fields; only the id, title and
 * message vary.
 */
internal fun createProgress(id: BackendProgressId, title: String, message: String): BackendProgress =
  BackendProgress(id, title, message, "", BackendProgressState.RUNNING, false, true, null)

internal suspend fun <T> withProgressBar(
  executor: RepositoryCommandsExecutor,
  message: String,
  title: String,
  delay: Duration = Duration.ZERO,
  block: suspend (BackendProgressId, GitCancellationToken) -> T,
): T {
  // A fresh id and token per call keep concurrent commands' progress entries and cancellation
  // tokens apart.
  val progressId = BackendProgressId(UID.random())
  val cancellationToken = GitCancellationToken()
  try {
    return coroutineScope {
      val output = async(block = GitQueueWithProgressBarOutputClosure2x1(block, progressId, cancellationToken))
      // With a positive delay, the select lets the command race the timeout. Example: a Stage that
      // finishes in 120 ms wins via onJoin, and no progress is ever added. Only on timeout is the
      // progress published with its token. With zero delay, the progress is added before waiting.
      if (delay.isPositive()) {
        // the progress is shown only if the command is still running after the delay
        select<Unit> {
          output.onJoin(GitQueueWithProgressBarClosure2x1x1())
          onTimeout(delay, GitQueueWithProgressBarClosure2x1x2(executor, progressId, title, message, cancellationToken))
        }
      } else {
        addProgress(executor, progressId, title, message, cancellationToken)
        output.join()
      }
      // await returns the block's result, or rethrows its failure out of coroutineScope.
      output.await()
    }
  } finally {
    // Runs on success, failure and cancellation. The progress entry and token are removed only if
    // the executor entity still exists. Removal is harmless when the delay meant the progress was
    // never added.
    change {
      val currentProgresses = executor.takeIfExists()?.progresses
      if (currentProgresses != null) {
        val newProgresses = executor.progresses!!.toMutableList().apply {
          removeIf(GitQueueWithProgressBarClosure3x1(progressId))
        }
        executor.set(GlobalProgressProvider.progressesAttr, newProgresses)
        executor.set(RepositoryCommandsExecutor.cancellationTokensAttr, executor.cancellationTokens.remove(progressId))
      }
    }
  }
}

/**
 * Runs the command, then in one change posts a success notification for exit code 0. Otherwise it
 * posts a "cancelled" error for an aborted status, or the error notification with the stickyError
 * flag. The command's output is returned unchanged, and the change's result is discarded.
 */
internal suspend fun withNotification(
  successTitle: String,
  errorTitle: String,
  stickyError: Boolean = true,
  command: suspend () -> GitOutput,
): GitOutput {
  val output = command()
  return change {
    when (output.exitStatus.exitCode) {
      0 -> createGitNotification(successTitle, output)
      else -> if (output.exitStatus is ExitStatus.Aborted) {
        createGitErrorNotification("git ${output.command} was cancelled")
      } else {
        createGitErrorNotification(errorTitle, output, stickyError)
      }
    }
  }.let { output }
}


/**
 * Like withNotification, but silent on success; a non-zero exit posts "Failed to <command>" with
 * the output.
 */
internal suspend fun withErrorNotification(
  command: suspend () -> GitOutput,
): GitOutput {
  val output = command()
  return change {
    if (output.exitStatus is ExitStatus.Aborted) {
      createGitErrorNotification("git ${output.command} was cancelled")
    } else {
      val exitCode = output.exitCode
      if (exitCode != 0) createGitErrorNotification("Failed to ${output.command}", output) else Unit
    }
  }.let { output }
}

/**
 * Progresses are read outside the change. If the id is missing, for example because a delayed
 * progress is not shown yet, the line is dropped; if the updater returns null, nothing is written.
 */
internal suspend fun RepositoryCommandsExecutor.updateProgress(
  progressId: BackendProgressId,
  updater: (BackendProgress) -> BackendProgress?,
) {
  val currentProgresses = progresses
  val currentProgress = currentProgresses
                          ?.find { it.id == progressId }
                        ?: return
  val updatedProgress = updater(currentProgress) ?: return
  val repo = this
  change {
    // The old entry is removed and the updated one appended, so an updated progress moves to the
    // end of the list.
    val newProgresses = repo.progresses!!.toMutableList()
    newProgresses.removeIf(GitQueueUpdateProgressClosure3x1x1(progressId))
    newProgresses.add(updatedProgress)
    repo.set(GlobalProgressProvider.progressesAttr, newProgresses)
  }
}

/**
 * Hands the command a per-line callback. With no progressId, lines are ignored. Otherwise each
 * line is parsed by matchProgress, and the result, possibly without a fraction, updates the
 * progress entry.
 */
internal suspend fun execGit(
  executor: RepositoryCommandsExecutor,
  progressId: BackendProgressId? = null,
  command: suspend (suspend (String) -> Unit) -> GitOutput,
): GitOutput {
  return command { line ->
    if (progressId != null) {
      val fraction = matchProgress(line)
      executor.updateProgress(progressId, GitQueueExecGitClosure2x1(line, fraction))
    }
  }
}


/**
 * Reuses executeBatch; single() throws unless the batch holds exactly one command, which a
 * non-batchable selection provides. f runs with the outer scope as its receiver, not the launched
 * job.
 */
private fun <T : GitCommand> CoroutineScope.executeSingle(
  executor: RepositoryCommandsExecutor,
  batch: List<GitCommand>,
  f: suspend CoroutineScope.(git: GitBinary, cmd: T) -> GitOutput,
): Job {
  return executeBatch<T>(executor, batch) { git, cmds ->
    f(this@executeSingle, git, cmds.single())
  }
}

/**
 * Returns the launched Job at once; the git work, the result change and the completion of each
 * command's executionSucceeded all happen inside it.
 */
private fun <T : GitCommand> CoroutineScope.executeBatch(
  executor: RepositoryCommandsExecutor,
  batch: List<GitCommand>,
  f: suspend (GitBinary, List<T>) -> GitOutput,
): Job {
  if (GitQueue.logger.isInfoEnabled) {
    GitQueue.logger.info("Execute commands of type ${batch.first()::class.java.getName()}: ${batch.map { it.id }}")
  }
  return launch {
    // Kept in a reference so the finally block sees the output, which stays null when execution
    // threw or was cancelled.
    val output = AtomicReference<GitOutput?>(null)
    try {
      val timestamp = System.currentTimeMillis()
      // Every command in the batch gets the same start timestamp, used below for the
      // execution-time log.
      batch.forEach { it.executionStarted = timestamp }
      // The git work runs while holding the repository's shared lock through withLocked.
      output.set(executor.repository.shared.withLocked(GitQueueExecuteBatchJobClosure1x2(executor, f, batch)))
    }
    catch (ex: RpcException) {
      GitQueue.logger.error(ex) { "Failed to execute ${batch.map { it.id }}" }
    }
    finally {
      // the result is applied and the commands are completed whatever the outcome, a cancelled batch too
      withContext(NonCancellable) {
        // NonCancellable lets the index mtime read and the result change finish even when the job
        // was cancelled. The change receives a null output when nothing completed.
        val indexMTime = executor.repository.getIndexMTime()
        change(GitQueueExecuteBatchJobClosure1x4(output, batch, indexMTime, executor))
      }
      batch.forEach {
        val exitCode = output.get()?.exitCode
        val now = System.currentTimeMillis()
        val lifetime = (now - it.commandCreated).toDuration(DurationUnit.MILLISECONDS)
        val execDuration = (now - it.executionStarted).toDuration(DurationUnit.MILLISECONDS)
        GitQueue.logger.debug {
          "Execution of ${it.id} completed in ${execDuration.inWholeMilliseconds}ms with code $exitCode, lifetime is ${lifetime}ms"
        }
        // Succeeds only for exit code 0; a null output or any other code completes with false.
        it.executionSucceeded.complete(exitCode == 0)
      }
    }
  }
}

/**
 * For each command, clears the speculative state of every file status whose pending request is
 * that command. It also deletes the matching staged document's speculative copy and resets its
 * recorded index mtime to 0.
 */
internal fun ChangeScope.failRequest(batch: List<GitCommand>) {
  batch.forEach { cmd ->
    FileStatusEntity.pendingRequestAttr.entities(cmd.id).forEach { request ->
      with(request) { clearSpeculativeState() }
      val file = GitStagedDocumentContentEntity.addressAttr.entity(request.address)
      if (file != null) {
        file.speculativeDocument?.let { delete(it) }
        file.set(GitStagedDocumentContentEntity.speculativeDocumentIndexMTimeAttr, 0L)
      }
    }
  }
}

/**
 * Keeps the speculative state for each request of the batch, stamping both the request and the
 * staged document with the given index mtime.
 */
internal fun ChangeScope.confirmRequest(batch: List<GitCommand>, indexMTime: Long) {
  batch.forEach { cmd ->
    FileStatusEntity.pendingRequestAttr.entities(cmd.id).forEach { request ->
      with(request) { persistSpeculativeState(indexMTime) }
      val file = GitStagedDocumentContentEntity.addressAttr.entity(request.address)
      if (file != null) {
        file.set(GitStagedDocumentContentEntity.speculativeDocumentIndexMTimeAttr, indexMTime)
      }
    }
  }
}

/**
 * Uses the index file's last-modified time from the worktree's file service. If the service or the
 * attributes are unavailable, it logs an error and falls back to this process's clock, which need
 * not match the file system's time.
 */
private suspend fun RepositoryEntity.getIndexMTime(): Long {
  val attributes = fsService(worktree)?.fileAttributesOrNull(indexPath.path)
  return attributes?.lastModified ?: run {
    GitQueue.logger.error {
      "index attributes are null at $indexPath, will use local time! Please, report this issue to Examplesoft"
    }
    System.currentTimeMillis()
  }
}

/**
 * Returns null when HEAD is not a local branch or that branch has no remote. Otherwise it returns
 * the trimmed merge-base output, with blank stdout mapped to null regardless of the exit status.
 */
internal suspend fun GitBinary.mergeBase(repo: RepositoryEntity, cancellationToken: GitCancellationToken): String? {
  val localBranch = repo.head as? GitBranchEntity ?: return null
  val remoteBranch = localBranch.remote ?: return null
  val mergeBaseOutput = exec(
    "merge-base",
    listOf(localBranch.presentable(), remoteBranch.presentable()),
    repo.worktree,
    cancellationToken
  )
  return mergeBaseOutput.stdout.takeIf { it.isNotBlank() }?.trim()
}

internal fun getGitPostUpdateActions(
  hashBefore: String?,
  hashAfter: String?,
  repo: RepositoryEntity,
): List<NotificationButton>? {
  // Actions are offered only when both hashes are known and differ; an unchanged head yields null.
  return if (hashBefore != null && hashAfter != null && hashBefore != hashAfter) {
    GitPostUpdateHandlerEntity.getActions(repo, GitRef.Diff(hashBefore, hashAfter))
  } else null
}

/**
 * The progress entry and its cancellation token are written in the same change, so a cancel
 * request by progress id can find the token. Nothing is written if the executor entity no longer
 * exists.
 */
internal suspend fun addProgress(
  executor: RepositoryCommandsExecutor,
  progressId: BackendProgressId,
  title: String,
  message: String,
  cancellationToken: GitCancellationToken,
) {
  change {
    if (executor.exists()) {
      executor.set(GlobalProgressProvider.progressesAttr,
                   executor.progresses.orEmpty() + listOf(createProgress(progressId, title, message)))
      executor.set(RepositoryCommandsExecutor.cancellationTokensAttr,
                   executor.cancellationTokens.put(progressId, cancellationToken))
    }
  }
}
