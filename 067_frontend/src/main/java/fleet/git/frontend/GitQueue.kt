/*
 * Queues git commands for each repository and runs them with progress entries and notifications.
 * `submit` records the command id in the executor's locks inside a database change and then sends
 * the command to the executor's channel. `processCommandQueues` starts one durable processing
 * closure for each executor entity. `selectBatchForExecution` picks the next run of commands, and
 * `executeGitCommands` dispatches on the first command's type to `executeBatch` or
 * `executeSingle`, wrapping each run in `withProgressBar`. After a run, `executeBatch` reads the
 * index mtime, applies a change built from the output, batch and mtime, and completes each
 * command's `executionSucceeded`.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.exitCode
import fleet.api.fileAttributesOrNull
import fleet.common.fs.fsService
import fleet.frontend.notifications.NotificationButton
import fleet.git.common.GitBinary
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

// todo: track named actions, in particular fetch/checkout/oid
suspend fun RepositoryEntity.submit(cmd: GitCommand) {
  // The lock is added in its own change before the send, so the executor already counts as busy
  // once the command is in the queue.
  change {
    executor.locks = executor.locks.add(cmd.id)
  }
  executor.commandsQueue.send(cmd)
}

// todo: track named actions, in particular fetch/checkout/oid
suspend fun RepositoryEntity.submitNoLock(cmd: GitCommand) {
  // Leaves locks untouched, so this command never makes the executor busy.
  executor.commandsQueue.send(cmd)
}

/**
 * All or nothing. Inside one change, if any repository is locked it returns false and adds
 * nothing. Otherwise it adds commandId to every repository's locks and returns true. An empty
 * collection returns true and locks nothing.
 */
suspend fun tryLock(repos: Collection<RepositoryEntity>, commandId: UID): Boolean = change {
  if (repos.any { it.locked }) false
  else {
    repos.forEach {
      val executor = it.executor
      executor.locks = executor.locks.add(commandId)
    }
    true
  }

}

/**
 * The `!!` throws if no executor entity refers to this repository.
 */
val RepositoryEntity.executor: RepositoryCommandsExecutor
  get() = lookupOne(RepositoryCommandsExecutor::repository, this)!!

/**
 * Busy while at least one command id is held in locks.
 */
val RepositoryCommandsExecutor.busy: Boolean
  get() = locks.size > 0

suspend fun processCommandQueues(pluginScope: PluginScope) {
  // TODO: handle errors -> disable repo -> produce notification
  // TODO: do not process queue while another command from the same repo is running
  // (maybe put error handling in queue processing)
  each(RepositoryCommandsExecutor::class).launchOnEach { executor ->
    val repository = executor.repository
    // A fresh reference for each executor, so pending commands are never shared between
    // repositories. The type also allows null.
    val pendingCommands = AtomicReference<List<GitCommand>?>(emptyList())
    durable(GitQueueProcessCommandQueuesClosure2x1(repository, executor, pendingCommands, pluginScope))
  }
}

/**
 * Requires a non-empty list, because `first()` throws on an empty one. Example: given [Stage a,
 * Stage b, Unstage c, Stage d] where a allows batching, it returns [a, b]. `takeWhile` stops at c,
 * so d waits for a later batch. If the head does not allow batching, only the head is returned.
 */
internal fun selectBatchForExecution(commands: List<GitCommand>): List<GitCommand> {
  val first = commands.first()
  return if (first.allowBatching) {
    commands.takeWhile { first.javaClass == it.javaClass }
  } else listOf(first)
}

/**
 * Only the first command's type is checked. Stage, Unstage and Revert pass the whole list and
 * delay their progress by 300 ms. Every other branch goes through `executeSingle`, whose
 * `single()` throws unless the list holds exactly one command. As an expression, the `when` must
 * cover every command type.
 */
internal fun PluginScope.executeGitCommands(executor: RepositoryCommandsExecutor, cmds: List<GitCommand>): Job = when (val command = cmds.first()) {
  is GitCommand.Stage -> executeBatch<GitCommand.Stage>(executor, cmds) { git, batch ->
    withProgressBar(executor, "git add", "Staging…", 300.milliseconds, GitQueueExecuteGitCommandsClosure1x1(batch, git, executor))
  }
  is GitCommand.Unstage -> executeBatch<GitCommand.Unstage>(executor, cmds) { git, batch ->
    withProgressBar(executor, "git reset", "Unstaging…", 300.milliseconds, GitQueueExecuteGitCommandsClosure2x1(batch, git, executor))
  }
  is GitCommand.Revert -> executeBatch<GitCommand.Revert>(executor, cmds) { git, batch ->
    withProgressBar(executor, "git reset", "Reverting…", 300.milliseconds, GitQueueExecuteGitCommandsClosure3x1(batch, git, executor))
  }
  is GitCommand.Continue -> executeSingle<GitCommand.Continue>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git ${cmd.operation} --continue", "Continue ${cmd.operation}",
                    block = GitQueueExecuteGitCommandsClosure4x1(cmd, git, executor))
  }
  is GitCommand.Commit -> executeSingle<GitCommand.Commit>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git commit", "Committing…", block = GitQueueExecuteGitCommandsClosure5x1(git, executor, cmd))
  }
  is GitCommand.Pull -> executeSingle<GitCommand.Pull>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git pull", "Pulling…", block = GitQueueExecuteGitCommandsClosure6x1(git, executor, cmd))
  }
  is GitCommand.Push -> executeSingle<GitCommand.Push>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git push ${cmd.options.toCli().joinToString(" ")}", "Pushing…",
                    block = GitQueueExecuteGitCommandsClosure7x1(executor, git, cmd))
  }
  is GitCommand.Sync -> executeSingle<GitCommand.Sync>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git pull", "Pulling…", block = GitQueueExecuteGitCommandsClosure8x1(git, executor, cmd))
  }
  is GitCommand.Checkout -> executeSingle<GitCommand.Checkout>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git checkout", "Checking out ${cmd.branch}…", block = GitQueueExecuteGitCommandsClosure9x1(cmd, executor, git))
  }
  is GitCommand.StageFile -> executeSingle<GitCommand.StageFile>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git add", "Staging…", block = GitQueueExecuteGitCommandsClosure10x1(git, executor, cmd))
  }
  is GitCommand.Reset -> executeSingle<GitCommand.Reset>(executor, cmds) { _, git, cmd ->
    withProgressBar(executor, "git reset", "Resetting…", block = GitQueueExecuteGitCommandsClosure11x1(cmd, git, executor))
  }
}

/**
 * Every progress starts RUNNING, is not cancellable, and has an empty dismissText.
 */
private fun createProgress(id: BackendProgressId, title: String, message: String) = BackendProgress(
  id = id,
  title = title,
  message = message,
  dismissText = "",
  state = BackendProgressState.RUNNING,
  cancellable = false,
  revealInUIWhenUsed = true,
  completionProvider = null
)

/**
 * Runs block in an async child. With a positive delay, it selects between the block finishing and
 * the timeout. For example, a 300 ms "Staging…" that ends in 100 ms takes the onJoin branch, so
 * the timeout closure never runs. With a zero delay, the progress is registered at once. The
 * finally block removes the entry and control even on failure or cancellation.
 */
suspend fun <T> withProgressBar(executor: RepositoryCommandsExecutor,
                                message: String,
                                title: String,
                                delay: Duration = Duration.ZERO,
                                block: suspend (progressId: BackendProgressId, control: Channel<ProcessCommand>) -> T): T {
  // registers the progress and its control channel on the executor
  suspend fun createProgress(progressId: BackendProgressId, control: Channel<ProcessCommand>) {
    change {
      // The executor may have been deleted while the command ran; in that case nothing is
      // registered.
      if (executor.exists()) {
        // A null progress list is treated as empty.
        executor.progresses = (executor.progresses ?: emptyList()) + listOf(createProgress(progressId, title, message))
        executor.controls = executor.controls.put(progressId, control)
      }
    }
  }

  val progressId = BackendProgressId(UID.random())
  val control = Channel<ProcessCommand>()
  try {
    return coroutineScope {
      val output = async(block = GitQueueWithProgressBarOutputClosure2x1(block, progressId, control))
      if (delay.isPositive()) {
        select {
          output.onJoin(GitQueueWithProgressBarClosure2x1x1())
          onTimeout(delay, GitQueueWithProgressBarClosure2x1x2(executor, progressId, title, message, control))
        }
      }
      else {
        createProgress(progressId, control)
        output.join()
      }
      // `await` returns the block's result or rethrows its exception.
      output.await()
    }
  }
  finally {
    change {
      // Skips cleanup when the executor no longer exists or has no progress list.
      if (executor.takeIfExists()?.progresses != null) {
        executor.progresses = executor.progresses!!.toMutableList().also { it.removeIf(GitQueueWithProgressBarClosure3x1(progressId)) }
        executor.controls = executor.controls.remove(progressId)
      }
    }
  }
}

/**
 * Returns without a change when no progress has this id or the updater yields null. Otherwise it
 * removes the old entry inside a change and appends the new one, so the updated entry moves to the
 * end of the list.
 */
suspend fun RepositoryCommandsExecutor.updateProgress(progressId: BackendProgressId, updater: BackendProgress.() -> BackendProgress?) {
  val executor = this
  val progress = progresses?.find { it.id == progressId } ?: return
  val newProgress = progress.updater() ?: return
  change {
    executor.progresses = executor.progresses!!.toMutableList().also {
      it.removeIf(GitQueueUpdateProgressClosure3x1x1(progressId))
      it += newProgress
    }
  }
}

suspend fun execGit(executor: RepositoryCommandsExecutor,
                    progressId: BackendProgressId? = null,
                    command: suspend (suspend (String) -> Unit) -> GitOutput): GitOutput {
  // The command calls this callback for each output line. Progress is updated only when a
  // progressId was given; otherwise lines are ignored.
  return command { line ->
    if (progressId != null) {
      val fraction = matchProgress(line)
      executor.updateProgress(progressId, GitQueueExecGitClosure2x1(line, fraction))
    }
  }
}

/**
 * A non-zero exit gives a "cancelled" error for Aborted and an error titled errorTitle otherwise;
 * that error is sticky by default. Exit code 0 gives a success notification built from the output.
 */
private suspend fun withNotification(successTitle: String, errorTitle: String, stickyError: Boolean = true, command: suspend () -> GitOutput): GitOutput {
  val output = command()
  change {
    val code = output.exitStatus.exitCode
    when {
      code != 0 -> {
        if (output.exitStatus is ExitStatus.Aborted)
          createGitErrorNotification("git ${output.command} was cancelled")
        else
          createGitErrorNotification(errorTitle, output, stickyError)
      }
      else -> createGitNotification(successTitle, output)
    }
  }
  return output
}

/**
 * Aborted is checked before the exit code. A successful run creates no notification.
 */
internal suspend fun withErrorNotification(command: suspend () -> GitOutput): GitOutput {
  val output = command()
  change {
    if (output.exitStatus is ExitStatus.Aborted)
      createGitErrorNotification("git ${output.command} was cancelled")
    else if (output.exitCode != 0)
      createGitErrorNotification("Failed to ${output.command}", output)
    else Unit
  }
  return output
}

/**
 * Executes a batch of homogenous commands (of the same type).
 */
private fun <T : GitCommand> CoroutineScope.executeBatch(executor: RepositoryCommandsExecutor,
                                                         batch: List<GitCommand>,
                                                         f: suspend (GitBinary, List<T>) -> GitOutput): Job {
  // Only the first command's class is logged, because the batch is expected to hold one type.
  GitQueue.logger.info { "Execute commands of type ${batch.first().javaClass.name}: ${batch.map { it.id }}" }
  val job = launch {
    val output = AtomicReference<GitOutput?>()
    try {
      // All commands in the batch share one start timestamp.
      val now = System.currentTimeMillis()
      batch.forEach {
        it.executionStarted = now
      }
      // The result goes into an AtomicReference so the finally block can read it. If the call
      // throws, the reference stays null.
      output.set(executor.repository.shared.withLocked(GitQueueExecuteBatchJobClosure1x2(executor, f, batch)))
    }
    catch (ex: RpcException) {
      GitQueue.logger.error(ex) { "Failed to execute ${batch.map { it.id }}" }
    }
    finally {
      // NonCancellable lets the suspending change and the completion of every `executionSucceeded`
      // run even when the job was cancelled. Without it, anyone awaiting those results could wait
      // forever.
      withContext(NonCancellable) {
      // The index mtime is read after the command has run, so it reflects the command's effect on
      // the index.
      val indexMTime = executor.repository.getIndexMTime()
      change(GitQueueExecuteBatchJobClosure1x4(output, batch, indexMTime, executor))
      batch.forEach { cmd ->
        val exitCode = output.get()?.exitCode
        val now = System.currentTimeMillis()
        // Lifetime is measured from creation, and execDuration from the shared start time set
        // above.
        val lifetime = (now - cmd.commandCreated).milliseconds
        val execDuration = (now - cmd.executionStarted).milliseconds
        GitQueue.logger.debug { "Execution of ${cmd.id} completed in ${execDuration.inWholeMilliseconds}ms with code $exitCode, lifetime is ${lifetime}ms" }
        // The result is false when output is null, as after an RpcException, or when the exit code
        // is non-zero.
        cmd.executionSucceeded.complete(exitCode == 0)
      }
      }
    }
  }
  return job
}

/**
 * Executes a batch of exactly one command.
 */
private fun <T : GitCommand> CoroutineScope.executeSingle(executor: RepositoryCommandsExecutor,
                                                          batch: List<GitCommand>,
                                                          f: suspend (CoroutineScope, GitBinary, T) -> GitOutput): Job =
  executeBatch<T>(executor, batch) { git, list ->
    f(this, git, list.single())
  }

/**
 * For each command, clears speculative state on every file status whose PendingRequestAttr is that
 * command's id. It also deletes the staged document's speculative copy and resets its index mtime
 * to 0.
 */
internal fun ChangeScope.failRequest(batch: List<GitCommand>) {
  batch.forEach {
    entities(FileStatusEntity.PendingRequestAttr, it.id).forEach { fileStatusEntity ->
      fileStatusEntity.clearSpeculativeState(this)
      val document = lookupOne(GitStagedDocumentContentEntity::address, fileStatusEntity.address)
      if (document != null) {
        document.speculativeDocument?.let {
          delete(it)
        }
        document.speculativeDocumentIndexMTime = 0
      }
    }
  }
}

/**
 * The counterpart of `failRequest`. It keeps the speculative state, stamped with the index mtime
 * read after execution, and gives the staged document the same mtime.
 */
internal fun ChangeScope.confirmRequest(batch: List<GitCommand>, indexMTime: Long) {
  batch.forEach {
    entities(FileStatusEntity.PendingRequestAttr, it.id).forEach { fileStatusEntity ->
      fileStatusEntity.persistSpeculativeState(this, indexMTime)
      lookupOne(GitStagedDocumentContentEntity::address, fileStatusEntity.address)?.speculativeDocumentIndexMTime = indexMTime
    }
  }
}

/**
 * Uses the index file's last-modified time. If there is no fs service for the worktree or no
 * attributes, it logs an error and falls back to the local clock.
 */
private suspend fun RepositoryEntity.getIndexMTime(): Long {
  val indexAttributes = fsService(worktree)?.fileAttributesOrNull(indexPath.path)
  if (indexAttributes == null) {
    GitQueue.logger.error { "index attributes are null at ${indexPath}, will use local time! Please, report this issue to JetBrains" }
    return (System.currentTimeMillis())
  }

  return (indexAttributes.lastModified)
}

/**
 * Returns null when HEAD is not a branch, the branch has no remote, or stdout is blank; otherwise
 * it returns the trimmed stdout.
 */
internal suspend fun GitBinary.mergeBase(repo: RepositoryEntity, control: Channel<ProcessCommand>): String? {
  val localBranchName = repo.head as? GitBranchEntity ?: return null
  val remoteBranch = localBranchName.remote ?: return null
  return exec("merge-base", listOf(localBranchName.presentable(), remoteBranch.presentable()), repo.worktree, control).stdout.let {
    if (it.isNotBlank()) it.trim() else null
  }
}

internal fun getGitPostUpdateActions(hashBefore: String?, hashAfter: String?, repo: RepositoryEntity): List<NotificationButton>? {
  // Actions are looked up only when both hashes are known and differ. For example, equal hashes
  // before and after a pull give null.
  val actions = if (hashBefore != null && hashAfter != null && hashBefore != hashAfter) {
    GitPostUpdateHandlerEntity.getActions(repo, GitRef.Diff(hashBefore, hashAfter))
  }
  else null
  return actions
}
