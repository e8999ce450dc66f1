/*
 * Runs git subcommands as suspend extensions on GitBinary, returning GitOutput, a parsed result,
 * or text. Each function builds an argument list and hands it to exec, execWithPaths,
 * execWithStdin, or execWithSshAgent. clone and fetch run git in a pty through execWithSshAgent,
 * which may add an SSH agent socket to the environment. withAuthFlow then answers prompts on stdin
 * and stdout, while stderr and the process go to a closure with the progress collector. Multi-step
 * functions (content staging, revert, show) stop at the first step that fails or finds nothing.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.isSuccess
import fleet.api.relativePath
import fleet.authentication.AuthHelper
import fleet.authentication.withAuthFlow
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.run.api.ssh.canForwardAgentTo
import fleet.frontend.run.api.ssh.getOrComputeRemoteSshAuthSock
import fleet.frontend.user.currentUserOrNull
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.git.common.collectOutput
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.rpc.core.Blob

import fleet.api.exec.Process

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

suspend fun GitBinary.init(worktree: FileAddress): GitOutput =
  exec("init",
       listOf(),
       worktree)


/**
 * The window default is evaluated at each call, so prompts go to whichever window was last focused
 * when cloning starts. "--progress" makes git report progress even though no terminal output is
 * read directly.
 */
suspend fun GitBinary.clone(
  url: String,
  worktree: FileAddress,
  helper: AuthHelper,
  cancellationToken: GitCancellationToken,
  window: WindowEntity = lastFocusedWindow(),
  collector: suspend (String) -> Unit,
): GitOutput = execWithSshAgent(command = "clone",
                                arguments = listOf("--progress", url),
                                workingDirectory = worktree,
                                config = mapOf("credential.helper" to ""),
                                cancellationToken = cancellationToken,
                                pty = Pty(width = 100, height = 40, authenticate = false)) { stdin, stdout, stderr, process ->
  withAuthFlow(helper, window, process.control, stdin, stdout,
               GitFunctionsCloneClosure2x1("clone", stderr, process, collector))
}


suspend fun GitBinary.checkout(
  repository: RepositoryEntity,
  branch: String,
  upstream: String?, // e.g. origin/main
  cancellationToken: GitCancellationToken,
  collector: suspend (String) -> Unit,
): GitOutput {
  // The order matters because "-b" must come before the new branch name and the start point after
  // it. For branch "feature" with upstream "origin/main" this gives [--progress, -b, feature,
  // origin/main], creating the branch. With no upstream it gives [--progress, feature], switching
  // to an existing branch.
  val arguments = mutableListOf<String>()
  arguments += "--progress"
  if (upstream != null) {
    arguments += "-b"
  }
  arguments += branch
  if (upstream != null) {
    arguments += upstream
  }
  return exec("checkout",
              arguments,
              workingDirectory = repository.worktree,
              cancellationToken = cancellationToken,
              collectOutput = { stdout, stderr, process ->
                collectOutput("checkout", stdout, stderr, process, collector)
              })
}


suspend fun GitBinary.listRemotes(worktree: FileAddress): List<GitRemote> {
  val output = exec(command = "remote",
                    arguments = listOf("-v"),
                    workingDirectory = worktree)

  // Lines look like "origin<TAB>url (fetch)". The first two tokens give name and address. An empty
  // trailing line splits to one token and is dropped.
  return output.stdout
    .lines()
    .mapNotNull { outLine ->
      val splits =
        outLine.split(' ', '\t')
      if (splits.size >= 2) {
        GitRemote(name = splits[0],
                  address = splits[1])
      }
      else null
    }
    .distinctBy {
      it.name
    }
}


suspend fun GitBinary.fetch(
  repository: RepositoryEntity,
  options: GitFetchOptions,
  helper: AuthHelper,
  cancellationToken: GitCancellationToken,
  window: WindowEntity? = null,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput =
  execWithSshAgent(command = "fetch",
                   arguments = options.toCli(),
                   workingDirectory = repository.worktree,
                   config = mapOf("credential.helper" to ""),
                   cancellationToken = cancellationToken,
                   pty = Pty(width = 100, height = 40, authenticate = false)) { stdin, stdout, stderr, process ->
    // Without a window of its own, prompts open on the window the user last worked in.
    withAuthFlow(helper, window ?: lastFocusedWindow(), process.control, stdin, stdout,
                 GitFunctionsFetchClosure2x1("fetch", stderr, process, collector))
  }


suspend fun GitBinary.stage(
  repository: RepositoryEntity,
  paths: List<ProtocolPath>,
  cancellationToken: GitCancellationToken,
): GitOutput = execWithPaths(
  workingDirectory = repository.worktree,
  command = "add",
  options = emptyList(),
  paths = paths,
  cancellationToken = cancellationToken)


/**
 * Without JvmName this would clash on the JVM with the extension above, because an extension
 * receiver compiles to a leading parameter with the same types.
 */
@JvmName("stageWith")
suspend fun stage(
  git: GitBinary,
  repository: RepositoryEntity,
  paths: List<ProtocolPath>,
  cancellationToken: GitCancellationToken,
): GitOutput = git.stage(repository, paths, cancellationToken)

/**
 * Shares the JVM name with the other wrapper, which is allowed because the parameter lists differ.
 */
@JvmName("stageWith")
suspend fun stage(
  git: GitBinary,
  repository: RepositoryEntity,
  path: FileAddress,
  content: String,
  cancellationToken: GitCancellationToken,
): GitOutput = git.stage(repository, path, content, cancellationToken)

/**
 * Stages a file at the given [path] with the given [content]. This completely overrides
 * the file to have the exact contents given.
 */
suspend fun GitBinary.stage(
  repository: RepositoryEntity,
  path: FileAddress,
  content: String,
  cancellationToken: GitCancellationToken,
): GitOutput {
  // Throws if path is not under the worktree. The path is joined with "/" because git index paths
  // use forward slashes.
  val relativeToWorktreeFilePath = path.relativePath(repository.worktree)!!.joinToString("/")
  val worktree = repository.worktree
  // Writes content as a blob object. "--path" lets git apply the path-specific settings for that
  // file, and the worktree file is never read or changed.
  val hashObject = execWithStdin(
    workingDirectory = worktree,
    command = "hash-object",
    options = listOf("-w", "--stdin", "--path", relativeToWorktreeFilePath),
    stdin = content,
    cancellationToken = cancellationToken)
  if (!hashObject.exitStatus.isSuccess) {
    return hashObject
  }
  // hash-object prints the object id followed by a newline, which trim removes.
  val newHash = hashObject.stdout.trim().toString()

  // Points the index entry straight at the new blob as a regular file (mode 100644). For example,
  // "100644,<id>,src/a.txt" is written without touching the working copy.
  return exec(
    command = "update-index",
    arguments = listOf("--cacheinfo", "100644,$newHash,$relativeToWorktreeFilePath"),
    workingDirectory = worktree,
    cancellationToken = cancellationToken,
  )
}


/**
 * Resets the index entries of paths to HEAD, leaving files on disk. With "-N", paths missing from
 * HEAD stay marked as intent-to-add instead of vanishing from the index.
 */
suspend fun GitBinary.unstage(
  repository: RepositoryEntity,
  paths: List<ProtocolPath>,
  cancellationToken: GitCancellationToken,
): GitOutput =
  execWithPaths(
    workingDirectory = repository.worktree,
    command = "reset",
    options = listOf("-N", "-q"),
    paths = paths,
    cancellationToken = cancellationToken)


suspend fun GitBinary.revert(
  repository: RepositoryEntity,
  addedPaths: List<ProtocolPath>,
  removedPaths: List<ProtocolPath>,
  modifiedPaths: List<ProtocolPath>,
  cancellationToken: GitCancellationToken,
): GitOutput {
  val worktree = repository.worktree
  // Marks added paths as intent-to-add first, so git knows them and the following rm can delete
  // them.
  val addOutput = execWithPaths(
    workingDirectory = worktree,
    command = "add",
    options = listOf("-N"),
    paths = addedPaths,
    cancellationToken = cancellationToken,
    deletionFallback = true)
  if (!addOutput.exitStatus.isSuccess) {
    return addOutput
  }
  // Remove in batches of 10.
  for (batch in addedPaths.chunked(10)) {
    // "-f" deletes each file from both index and disk even though it differs from HEAD.
    val rmOutput = execWithPaths(
      workingDirectory = worktree,
      command = "rm",
      options = listOf("-f", "-q"),
      paths = batch,
      cancellationToken = cancellationToken,
      deletionFallback = false)
    if (!rmOutput.exitStatus.isSuccess) {
      return rmOutput
    }
  }
  // Restores removed and modified paths from HEAD in both index and worktree. This runs only after
  // every removal batch has succeeded.
  return execWithPaths(
    workingDirectory = worktree,
    command = "checkout",
    options = listOf("HEAD"),
    paths = removedPaths + modifiedPaths,
    cancellationToken = cancellationToken)
}


suspend fun GitBinary.commit(
  repository: RepositoryEntity,
  message: String,
  user: VcsAuthor? = null,
  amend: Boolean = false,
  cancellationToken: GitCancellationToken,
): GitOutput {
  // "-F -" makes git read the commit message from stdin, so message needs no quoting and may span
  // lines.
  val options = mutableListOf(
    "-F", "-",
  )

  if (amend) {
    options += "--amend"
  }
  val configuration = HashMap<String, String>()
  // The author identity is passed as per-command configuration only when given. Otherwise git uses
  // the repository's own settings.
  if (user != null) {
    configuration["user.name"] = user.name
    configuration["user.email"] = user.email
  }

  return execWithStdin(
    workingDirectory = repository.worktree,
    command = "commit",
    options = options,
    stdin = message,
    cancellationToken = cancellationToken,
    configuration = configuration)
}


suspend fun GitBinary.show(
  repository: RepositoryEntity,
  path: FileAddress,
  oid: Oid,
): String? {
  // Returns null when path lies outside the worktree.
  val relativePath = path.relativePath(repository.worktree)?.joinToString("${separator}") ?: return null
  // ls-tree yields the object id of the file at the given revision, which is then shown.
  val lsTreeOutput = exec(command = "ls-tree",
                          arguments = listOf(oid.oid, relativePath),
                          workingDirectory = repository.worktree)
  // Throws if ls-tree fails. Returns null if the revision has no entry for the path.
  val objectName = lsTreeOutput.throwIfNonZero().outputLines().filter { it.isNotEmpty() }.firstOrNull()?.let {
    // An entry like "100644 blob 3b18e5...<TAB>a.txt" splits on whitespace into mode, type, object
    // id and path, so index 2 is the object id.
    Regex("""\s""").split(it)[2]
  } ?: return null
  // Prints the stored blob, so the result is the file's content at that revision.
  return exec(command = "show", arguments = listOf(objectName), workingDirectory = repository.worktree).throwIfNonZero().stdout
}


suspend fun <T> GitBinary.execWithSshAgent(
  command: String,
  arguments: List<String>,
  workingDirectory: FileAddress?,
  config: Map<String, String> = emptyMap(),
  cancellationToken: GitCancellationToken = GitCancellationToken(),
  pty: Pty? = null,
  postproc: suspend (stdin: SendChannel<Blob>,
                     stdout: ReceiveChannel<Blob>,
                     stderr: ReceiveChannel<Blob>,
                     processState: Process) -> T,
): T {
  // SSH_AUTH_SOCK is added only when there is a current user, agent forwarding to host is allowed,
  // and a remote socket path is found. Otherwise git runs with no extra environment. postproc
  // receives the process streams, and its value is returned unchanged.
  val env = LinkedHashMap<String, String>()
  if (currentUserOrNull() != null && canForwardAgentTo(host)) {
    val remoteSshAuthSock = getOrComputeRemoteSshAuthSock(host)
    if (remoteSshAuthSock != null) {
      env["SSH_AUTH_SOCK"] = remoteSshAuthSock
    }
  }
  return execRaw(command = command,
                 arguments = arguments,
                 workingDirectory = workingDirectory,
                 config = config,
                 cancellationToken = cancellationToken,
                 environmentExtensions = env,
                 pty = pty,
                 postproc = postproc)
}
