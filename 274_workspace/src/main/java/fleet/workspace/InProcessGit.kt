package fleet.workspace

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.api.ProtocolPath
import fleet.git.protocol.Conflict
import fleet.git.protocol.DiscoveryResult
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.GitHostApi
import fleet.git.protocol.Oid
import fleet.git.protocol.ProtocolStatusEntry
import fleet.git.protocol.Repository
import fleet.git.protocol.Stats
import fleet.git.protocol.StatusApiMessage
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsBranch
import fleet.git.protocol.VcsBranchType
import fleet.git.protocol.VcsRemoteBranch
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import java.nio.file.Files
import java.nio.file.Path

/** How often the served git state (status, branches, index) is looked at again for changes. */
private const val GIT_POLL_MILLIS = 1000L

/**
 * The project roots of [hostId] that the workspace opens at the file system served by this process: each is ready at
 * once, as this file system needs no indexing of its own. [roots] is read by the git service of the same serving.
 */
internal class InProcessProjectRootsHookApi(private val hostId: HostId) : ProjectRootsHookApi {
  val roots = MutableStateFlow<List<ProjectRoot>>(emptyList())

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> =
    roots.map { list -> list.associate { it.id to ProjectRootStatus.Ready } }

  override suspend fun getDocumentStatuses(): DocumentSubscription =
    DocumentSubscription(emptyList<DocumentStatus>(), RpcFlow(emptyFlow()))

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    this.roots.value = roots.filter { it.fileAddress.hostId == hostId }
  }
}

/**
 * The git service of the file system served by this process, on the git executable of this machine: what the file
 * system daemon reports of the repositories under its paths. Flows that follow a state look at it again each
 * [GIT_POLL_MILLIS] and send what changed.
 */
internal class InProcessGitHostApi(private val projectRoots: InProcessProjectRootsHookApi) : GitHostApi {
  override suspend fun queryStatus(projectRootId: ProjectRootId): Flow<StatusApiMessage> = flow {
    val root = projectRoots.roots.mapNotNull { roots -> roots.firstOrNull { it.id == projectRootId } }.first()
    val worktree = root.path
    var last: List<ProtocolStatusEntry>? = null
    while (true) {
      val start = System.currentTimeMillis()
      val files = status(worktree)
      if (files != null && files != last) {
        last = files
        val indexMtime = gitDir(worktree)?.resolve("index")?.let { if (Files.exists(it)) Files.getLastModifiedTime(it).toMillis() else 0L } ?: 0L
        emit(StatusApiMessage.StatusReport(files, Stats(System.currentTimeMillis() - start), indexMtime))
      }
      delay(GIT_POLL_MILLIS)
    }
  }.flowOn(Dispatchers.IO)

  override suspend fun checkRepository(path: ProtocolPath): DiscoveryResult? {
    val repository = repositoryAt(path) ?: return null
    return if (repository.worktree == path) DiscoveryResult.Repository(repository.worktree, repository.gitDirPath) else null
  }

  // The repositories under [path] and the one that holds [path] (a workspace opened on a folder inside a repository),
  // and again whenever they change (one made by Create Git Repository or git init, one cloned into the folder, one
  // removed), as the discovery of the workspace applies each list it is sent.
  override suspend fun discoverRepositories(path: ProtocolPath): Flow<List<DiscoveryResult>> = flow {
    while (true) {
      val found = ArrayList<DiscoveryResult>()
      repositoryAt(path)?.takeIf { it.worktree != path }?.let { found.add(DiscoveryResult.Repository(it.worktree, it.gitDirPath)) }
      Files.walk(path.toNio()).use { paths ->
        paths.filter { it.fileName?.toString() == ".git" }.forEach { dotGit ->
          val worktree = ProtocolPath.fromNioPath(dotGit.parent)
          val repository = repositoryAt(worktree)
          found.add(if (repository != null) DiscoveryResult.Repository(repository.worktree, repository.gitDirPath)
                    else DiscoveryResult.Failure(worktree, "not a git repository: $worktree"))
        }
      }
      emit(found)
      delay(GIT_POLL_MILLIS)
    }
  }.distinctUntilChanged().flowOn(Dispatchers.IO)

  override suspend fun discoverRepositoryUp(path: ProtocolPath): Flow<Repository?> = flow {
    val dir = if (path.toFile().isDirectory) path else path.parent() ?: path
    emit(repositoryAt(dir))
  }.flowOn(Dispatchers.IO)

  // A change of the worktree calls for a refresh of the index; the index's own change does not, as the refresh writes it.
  override suspend fun updateIndexEvents(path: ProtocolPath): Flow<Unit> = flow {
    var last = status(path)
    while (true) {
      delay(GIT_POLL_MILLIS)
      val now = status(path)
      if (now != last) {
        last = now
        emit(Unit)
      }
    }
  }.flowOn(Dispatchers.IO)

  override suspend fun branches(repo: ProtocolPath, filter: VcsBranchType?): Flow<List<VcsBranch>> = flow {
    while (true) {
      git(repo, "for-each-ref", "--format=%(refname)%00%(objectname)%00%(objectname:short)%00%(upstream)%00%(upstream:remotename)%00%(committerdate:unix)%00%(upstream:track,nobracket)%00%(symref)",
          "refs/heads", "refs/remotes")?.let { output ->
        emit(output.lines().filter { it.isNotEmpty() }.mapNotNull { line ->
          val (refname, oid, shortOid, upstream, remoteName, date, track, symref) = line.split('\u0000')
          val type = if (refname.startsWith("refs/remotes/")) VcsBranchType.Remote else VcsBranchType.Local
          if (symref.isNotEmpty() || (filter != null && filter != type)) return@mapNotNull null
          VcsBranch(refname, Oid(oid), shortOid, type, if (upstream.isEmpty()) null else VcsRemoteBranch(upstream, remoteName),
                    date.toLongOrNull() ?: 0L, trackCount(track, "ahead"), trackCount(track, "behind"))
        })
      }
      delay(GIT_POLL_MILLIS)
    }
  }.distinctUntilChanged().flowOn(Dispatchers.IO)

  override suspend fun authors(repo: ProtocolPath): Flow<VcsAuthor> = flow {
    git(repo, "log", "--all", "--format=%aN%x00%aE")?.lines()?.filter { it.isNotEmpty() }?.distinct()?.forEach { line ->
      val (name, email) = line.split('\u0000')
      emit(VcsAuthor(name, email))
    }
  }.flowOn(Dispatchers.IO)

  private fun trackCount(track: String, word: String): Long =
    Regex("$word (\\d+)").find(track)?.groupValues?.get(1)?.toLong() ?: 0L

  private operator fun <T> List<T>.component6(): T = this[5]
  private operator fun <T> List<T>.component7(): T = this[6]
  private operator fun <T> List<T>.component8(): T = this[7]

  private fun repositoryAt(path: ProtocolPath): Repository? {
    val lines = git(path, "rev-parse", "--show-toplevel", "--absolute-git-dir")?.lines() ?: return null
    if (lines.size < 2) return null
    return Repository(ProtocolPath.fromNioPath(Path.of(lines[0])), ProtocolPath.fromNioPath(Path.of(lines[1])))
  }

  private fun gitDir(worktree: ProtocolPath): Path? =
    git(worktree, "rev-parse", "--absolute-git-dir")?.trim()?.let { Path.of(it) }

  /** The changed, conflicting and untracked files of [worktree], as `git status --porcelain=v2` gives them. */
  private fun status(worktree: ProtocolPath): List<ProtocolStatusEntry>? {
    val output = git(worktree, "--no-optional-locks", "status", "--porcelain=v2", "-z", "--untracked-files=all") ?: return null
    val records = output.split('\u0000')
    val entries = ArrayList<ProtocolStatusEntry>()
    var i = 0
    while (i < records.size) {
      val record = records[i++]
      if (record.isEmpty()) continue
      when (record[0]) {
        '1' -> {
          val f = record.split(' ', limit = 9)
          entries.add(ProtocolStatusEntry.OrdinaryChange(worktree + f[8], fileStatus(f[1][0]), fileStatus(f[1][1]), stagedBlob(f[1][0], f[7])))
        }
        '2' -> {
          val f = record.split(' ', limit = 10)
          entries.add(ProtocolStatusEntry.Move(worktree + f[9], fileStatus(f[1][0]), fileStatus(f[1][1]), f[7], worktree + records[i++]))
        }
        'u' -> {
          val f = record.split(' ', limit = 11)
          entries.add(ProtocolStatusEntry.Conflict(worktree + f[10], Conflict(f[8], f[7], f[9])))
        }
        '?' -> entries.add(ProtocolStatusEntry.Untracked(worktree + record.substring(2)))
      }
    }
    return entries
  }

  private fun fileStatus(code: Char): GitFileStatus = when (code) {
    '.' -> GitFileStatus.Unchanged
    'A', 'C' -> GitFileStatus.Added
    'D' -> GitFileStatus.Removed
    'R' -> GitFileStatus.Moved
    'U' -> GitFileStatus.Conflict
    else -> GitFileStatus.Modified
  }

  private fun stagedBlob(staged: Char, indexObject: String): String? =
    if (staged == '.' || staged == 'D') null else indexObject

  /** The output of git run with [arguments] in [dir]; null when git fails there. */
  private fun git(dir: ProtocolPath, vararg arguments: String): String? {
    val directory = dir.toFile()
    if (!directory.isDirectory) return null
    val process = ProcessBuilder(listOf("git") + arguments).directory(directory).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val output = process.inputStream.readBytes().decodeToString()
    return if (process.waitFor() == 0) output else null
  }
}
