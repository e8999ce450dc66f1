/*
 * Wraps a GitBinary's exec helpers in suspend functions for common git operations on a worktree:
 * init, clone, checkout, remote listing, fetch, staging, unstaging, revert, commit and reading a
 * file at a revision. Clone and fetch go through execWithSshAgent with a 100x40 pty, where
 * withAuthFlow works with stdin and stdout and a flow function reads stderr. The other operations
 * call exec, execWithPaths or execWithStdin directly and pass the control channel along.
 * Multi-step operations check each step's exit status and return the first failing GitOutput.
 */
package fleet.git.frontend

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.SpawnedProcess
import fleet.api.getExitCode
import fleet.api.relativePath
import fleet.authentication.AuthHelper
import fleet.authentication.withAuthFlow
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.run.api.ssh.canForwardAgentTo
import fleet.frontend.run.api.ssh.getOrComputeRemoteSshAuthSock
import fleet.frontend.user.currentUserOrNull
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import fleet.git.common.collectOutput
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

suspend fun GitBinary.init(worktree: FileAddress): GitOutput {
  return exec("init", listOf(), worktree)
}

suspend fun GitBinary.clone(
  url: String,
  worktree: FileAddress,
  helper: AuthHelper,
  control: Channel<ProcessCommand>,
  window: WindowEntity = lastFocusedWindow(),
  collector: suspend (String) -> Unit,
): GitOutput {
  val command = "clone"
  // The --progress flag makes git report progress on stderr even when it would otherwise stay
  // quiet; cloneFlow reads that stream.
  val arguments = listOf("--progress", url)
  // Blanking credential.helper stops configured helpers from answering, so withAuthFlow is given
  // stdin and stdout to handle any prompt.
  return execWithSshAgent(
    command,
    arguments,
    worktree,
    config = mapOf("credential.helper" to ""),
    control = control,
    pty = Pty(100, 40, false),
  ) { toStdin, fromStdout, fromStderr, process ->
    withAuthFlow(helper, window, control, toStdin, fromStdout) {
      cloneFlow(command, fromStderr, process, collector)
    }
  }
}

suspend fun GitBinary.checkout(
  repository: RepositoryEntity,
  branch: String,
  upstream: String?,
  control: ReceiveChannel<ProcessCommand>,
  collector: suspend (String) -> Unit,
): GitOutput {
  // With branch "feature" and upstream "origin/feature" the arguments are ["--progress", "-b",
  // "feature", "origin/feature"], which creates the branch at the upstream; with no upstream they
  // are ["--progress", "feature"].
  return buildList {
    add("--progress")
    if (upstream != null) {
      add("-b")
    }
    add(branch)
    if (upstream != null) {
      add(upstream)
    }
  }.let { arguments ->
    val command = "checkout"
    exec(command, arguments, repository.worktree, control = control) { fromStdout, fromStderr, process ->
      collectOutput(command, fromStdout, fromStderr, process, collector)
    }
  }
}

suspend fun GitBinary.listRemotes(worktree: FileAddress): List<GitRemote> {
  val gitOutput = exec("remote", listOf("-v"), worktree)

  return gitOutput.stdout
    .lines()
    .mapNotNull {
      // Each `remote -v` line holds a name, a URL and "(fetch)" or "(push)". Splitting on space or
      // tab yields name and URL, and distinctBy keeps the first line per name. The trailing empty
      // line has one part and is dropped.
      val parts = it.split(" ", "\t")
      when (parts.size >= 2) {
        true -> GitRemote(parts[0], parts[1])
        else -> null
      }
    }
    .distinctBy { it.name }
}

suspend fun GitBinary.fetch(
  repository: RepositoryEntity,
  options: GitFetchOptions,
  helper: AuthHelper,
  control: Channel<ProcessCommand>,
  window: WindowEntity? = null,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput {
  val command = "fetch"
  val arguments = options.toCli()
  return execWithSshAgent(
    command,
    arguments,
    repository.worktree,
    config = mapOf("credential.helper" to ""),
    control = control,
    pty = Pty(100, 40, false),
  ) { toStdin, fromStdout, fromStderr, process ->
    withAuthFlow(helper, window, control, toStdin, fromStdout) {
      fetchFlow(command, fromStderr, process, collector)
    }
  }
}

suspend fun GitBinary.stage(repository: RepositoryEntity, paths: List<ProtocolPath>, control: ReceiveChannel<ProcessCommand>): GitOutput {
  return execWithPaths(repository.worktree, "add", emptyList(), paths, control)
}

suspend fun GitBinary.stage(repository: RepositoryEntity, path: FileAddress, content: String, control: ReceiveChannel<ProcessCommand>): GitOutput {
  // relativePath gives null for a path outside the worktree, which makes the !! throw. The parts
  // are joined with "/" as the index expects.
  val relativeToWorktreeFilePath = relativePath(path, repository.worktree)!!.joinToString("/")
  // -w writes the blob into the object store so update-index can refer to it, and --path applies
  // that path's filters to the stdin content.
  val args = listOf("-w", "--stdin", "--path", relativeToWorktreeFilePath)
  val hashObjectOut = execWithStdin(repository.worktree, "hash-object", args, stdin = content, control = control)
  return when (hashObjectOut.exitStatus.getExitCode()) {
    0 -> {
      val blobId = hashObjectOut.stdout.trim()
      // Mode 100644 records the entry as a regular, non-executable file.
      exec("update-index", listOf("--cacheinfo", "100644,$blobId,$relativeToWorktreeFilePath"), repository.worktree, control = control)
    }
    else -> hashObjectOut
  }
}

suspend fun GitBinary.unstage(repository: RepositoryEntity, paths: List<ProtocolPath>, control: ReceiveChannel<ProcessCommand>): GitOutput {
  // -N keeps paths that reset would drop from the index as intent-to-add entries; -q suppresses
  // output.
  return execWithPaths(repository.worktree, "reset", listOf("-N", "-q"), paths, control)
}

suspend fun GitBinary.revert(
  repository: RepositoryEntity, addedPaths: List<ProtocolPath>, removedPaths: List<ProtocolPath>, modifiedPaths: List<ProtocolPath>,
  control: ReceiveChannel<ProcessCommand>,
): GitOutput {
  // First, mark all added files as tracked
  val addOut = execWithPaths(repository.worktree, "add", listOf("-N"), addedPaths, control, true)
  // Any status that is not a plain exit code counts as a failure here, just like a non-zero code.
  if (addOut.exitStatus !is ExitStatus.ExitCode || addOut.exitCode != 0) {
    return addOut
  }
  // Then, remove all added paths, in chunks of 10 to keep each command line short.
  val paths: List<List<ProtocolPath>> = addedPaths.chunked(10)
  for (path in paths) {
    // -f removes the intent-to-add entries from the index and deletes the files from the worktree.
    val rmOut = execWithPaths(repository.worktree, "rm", listOf("-f", "-q"), path, control, false)
    if (rmOut.exitStatus !is ExitStatus.ExitCode || rmOut.exitCode != 0) {
      return rmOut
    }
  }
  // Finally, checkout all removed and modified paths from HEAD to restore
  // them in the worktree.
  return execWithPaths(repository.worktree, "checkout", listOf("HEAD"), removedPaths + modifiedPaths, control)
}

suspend fun GitBinary.commit(repository: RepositoryEntity, message: String, user: VcsAuthor? = null, amend: Boolean = false, control: ReceiveChannel<ProcessCommand>): GitOutput {
  // "-F -" reads the message from stdin, so multi-line messages need no quoting.
  return execWithStdin(repository.worktree, "commit", args = buildList {
    add("-F")
    add("-")
    if (amend) {
      add("--amend")
    }
  }, stdin = message, control, config = HashMap<String, String>().apply {
    // The identity overrides apply only to this run, and only when a user is given.
    if (user != null) {
      put("user.name", user.name)
      put("user.email", user.email)
    }
  })
}

suspend fun GitBinary.show(repository: RepositoryEntity, path: FileAddress, oid: Oid): String? {
  val ls = relativePath(path, repository.worktree) ?: return null
  val gitOutput = exec("ls-tree", listOf(oid.oid, ls.joinToString(separator.toString())), repository.worktree)
  // An ls-tree line reads "<mode> <type> <oid>\t<path>", so splitting on whitespace puts the
  // object id at index 2. If the path is absent at that revision, the output has no non-empty line
  // and null is returned.
  val objectId = Regex("\\s").split(gitOutput.throwIfNonZero().outputLines().find(String::isNotEmpty) ?: return null, 0)[2]
  return exec("show", listOf(objectId), repository.worktree).throwIfNonZero().stdout
}

suspend fun <T> GitBinary.execWithSshAgent(
  command: String, arguments: List<String>,
  workingDirectory: FileAddress?, config: Map<String, String> = emptyMap(),
  control: ReceiveChannel<ProcessCommand> = Channel<ProcessCommand>(),
  pty: Pty? = null,
  postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, SpawnedProcess) -> T,
): T {
  val environment = mutableMapOf<String, String>()
  // SSH_AUTH_SOCK is set only when a user is signed in, forwarding to the host is allowed and a
  // socket path is found; otherwise the environment stays empty.
  if (currentUserOrNull() != null) {
    val host = host
    if (canForwardAgentTo(host)) {
      getOrComputeRemoteSshAuthSock(host)?.let { authSockPath ->
        environment.put("SSH_AUTH_SOCK", authSockPath)
      }
    }
  }
  return execRaw(command, arguments, workingDirectory, config, control, environment, pty, postproc)
}
