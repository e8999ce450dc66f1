/*
 * Mirrors host file systems in the entity database as a tree of roots, directories, files and
 * symlinks, each linked to its parent and keyed by the parent's id and its name. Entries are
 * created on demand by reifyFsEntry and by the frontend workers, either from a full directory
 * listing or from a single attribute query. Directories with a fetch request are watched, and
 * every listing passes through reconcileChildren. That step deletes entries that vanished or are
 * excluded, then creates or updates the rest through createOrUpdateChild. A per-directory mutex
 * serializes listings, and all entity writes happen inside change blocks.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.RpcResult
import fleet.api.SymlinkTarget
import fleet.api.fileAttributesOrNull
import fleet.api.getOrNull
import fleet.api.isDirectory
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.name
import fleet.api.parent
import fleet.api.watch
import fleet.common.FsService
import fleet.common.filesystem
import fleet.common.backend.ExternalLibraryRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.rpc.client.durable
import fleet.util.async.chunked
import fleet.util.logging.KLogger
import fleet.util.serialization.SerializableRegex
import kotlin.text.RegexOption
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale

internal val logger: KLogger by lazy { createFsLogger() }

/**
 * The symlink case is tested before the directory case, so an entry of a class that is both
 * reports Symlink; createOrUpdateChild compares this value with the listed type.
 */
private fun FSEntry.fileType(): FileType =
  when (this) {
    is FSSymlink -> FileType.Symlink
    is FSDirectory -> FileType.Directory
    is FSFile -> FileType.Regular
    else -> {
      logger.warn { "unknown FSEntry type $this" }
      FileType.Other
    }
  }

val FSEntry.expandable: Boolean
  get() = this is FSDirectory

/**
 * The key must come from childKey so that childByName finds the entry; each directory gets its own
 * Mutex, which reifyFsEntry and fetchDirectory lock around listings.
 */
private fun ChangeScope.FSDirectory(parent: FSDirectory, name: String, hidden: Boolean, caseSensitivity: Boolean): FSDirectory = new(FSDirectory::class) {
  this.name = name
  this.parent = parent
  this.key = childKey(parent, name)
  this.caseSensitivity = caseSensitivity
  this.hidden = hidden
  this.mutex = Mutex()
}

/**
 * Same fields as a plain directory plus target, an entry that must already exist in this change.
 */
private fun ChangeScope.FSDirectorySymlink(parent: FSDirectory, name: String, hidden: Boolean, caseSensitivity: Boolean, target: FSEntry): FSDirectorySymlink = new(FSDirectorySymlink::class) {
  this.name = name
  this.parent = parent
  this.key = childKey(parent, name)
  this.caseSensitivity = caseSensitivity
  this.hidden = hidden
  this.mutex = Mutex()
  this.target = target
}

/**
 * Generic form of the two builders above; alsoInit runs after the common fields are set, so it may
 * read or override them.
 */
private inline fun <reified D : FSDirectory> ChangeScope.newFSDirectory(
  parent: FSDirectory,
  name: String,
  hidden: Boolean,
  caseSensitivity: Boolean,
  crossinline alsoInit: D.() -> Unit = {},
): D = new(D::class) {
  this.name = name
  this.parent = parent
  this.key = childKey(parent, name)
  this.caseSensitivity = caseSensitivity
  this.hidden = hidden
  this.mutex = Mutex()
  alsoInit()
}


/**
 * Roots get no parent and no key, so they are reached through fsRoots and ensureFSRoot rather than
 * childByName.
 */
private fun ChangeScope.FSRoot(hostId: HostId, root: Root, caseSensitivity: Boolean): FSRoot = new(FSRoot::class) {
  this.hostId = hostId
  this.mutex = Mutex()
  this.root = root
  this.name = root.toString()
  this.hidden = false
  this.caseSensitivity = caseSensitivity
}

fun fsRoots(hostId: HostId): Set<FSRoot> = lookup(FSRoot::hostId, hostId)

/**
 * Only entries whose parent points here; entries detached with parent = null are not included.
 */
val FSDirectory.children: Set<FSEntry> get() = lookup(FSEntry::parent, this)

/**
 * Example: under a case-insensitive parent with eid 7, "ReadMe.md" and "README.MD" both give (7,
 * "readme.md"); Locale.ROOT keeps the lowercasing independent of the default locale.
 */
internal fun childKey(parent: FSDirectory, name: String): Pair<Int, String> = parent.eid to if (parent.caseSensitivity) name else name.lowercase(Locale.ROOT)

fun FSDirectory.childByName(name: String): FSEntry? =
  lookupOne(FSEntry::key, childKey(this, name))

/**
 * Yields null once a component is missing or a non-directory is met before the last component;
 * with no components it yields this entry.
 */
fun FSEntry.childByRelativePath(vararg pathComponents: String): FSEntry? =
  pathComponents.fold<String, FSEntry?>(this) { acc, s ->
    (acc as? FSDirectory)?.let { dir -> dir.childByName(s) }
  }

/**
 * Only resolves entries already in the database and fetches nothing; the inline fold lets return
 * null leave the function at the first missing or non-directory step.
 */
fun entryByFileAddress(addr: FileAddress): FSEntry? {
  val root = fsRoots(addr.hostId).find { it.root == addr.path.root }
             ?: return null

  return addr.path.components.fold<String, FSEntry?>(root) { acc, component ->
    when (acc) {
      is FSDirectory -> acc.childByName(component)
      else -> return null
    }
  }
}



/**
 * Collects names from the entry up to its root, then reverses them. Example: b under a under root
 * R gives [b, a] and then the path [a, b] on R.
 */
fun FSEntry.fileAddress(): FileAddress {
  var cur = this
  val path = mutableListOf<String>()

  while (true) {
    val parent = cur.parent
    if (parent == null) {
      // Reached when an entry's top ancestor is not a root, such as a child detached during
      // createOrUpdateChild.
      val root = cur as? FSRoot
                 ?: error("Entry not linked to root")
      return FileAddress(root.hostId, ProtocolPath(root.root, path.reversed()))
    }
    path += cur.name
    cur = parent
  }
}

/**
 * Resolves path to an entry and returns null when the listing lacks its name, the name is
 * excluded, or its attributes cannot be read. The parent chain is created first; then either the
 * whole parent is listed and reconciled, or only this one path is queried.
 */
suspend fun reifyFsEntry(
  fs: Filesystem,
  path: ProtocolPath,

  // if true, the parent directory is listed even if it has no fetch request of its own
  fetchParent: Boolean,
): FSEntry? {
  val hostId = fs.hostId
  val parent = path.parent()

  // A path without a parent is a root itself, so only the root entity is ensured.
  if (parent == null) {
    logger.trace { "ensure FsRoot ${path.root} on ${hostId}" }
    return change {
      ensureFSRoot(hostId, path.root, fs.caseSensitivity)
    }
  }

  logger.trace { "reifyDirectoryPath $parent on $hostId" }
  // The fetch request is written in the same transaction that creates the directory chain, so
  // shouldFetch below already sees it.
  val fsDirectory: FSDirectory = change {
    reifyDirectoryPath(fs, parent)
      .also { dir ->
        if (fetchParent) {
          scheduleFetching(dir, FetchRequest.FETCH_SINGLE_LEVEL)
        }
      }
  }

  return withEntities(fsDirectory) {
    logger.trace { "lock for fetching: ${fsDirectory.fileAddress()}" }
    // Holding the directory mutex keeps this listing from running alongside fetchDirectory for the
    // same directory.
    fsDirectory.mutex.withLock {
      // The full listing also reconciles the siblings of the requested entry; the lookup
      // afterwards uses the updated children.
      if (fetchParent || shouldFetch(fsDirectory)) {
        val fetchResult = listDirectory(fs.fs, fsDirectory, parent)
        change {
          fetchResult.getOrNull()?.let { children ->
            reconcileChildren(fs, fsDirectory, parent, fileTreeSettings(FileAddress(hostId, parent)), children)
          }
          fsDirectory.childByName(path.name)
        }
      }
      else {
        // Without a fetch request, a single attribute query suffices and the siblings are left as
        // they are.
        val info = getFileInfoOrNull(fs.fs, path) ?: return@withEntities null
        change {
          createOrUpdateChild(fs, info, fsDirectory)
        }
      }
    }
  }
}

/**
 * [reifyFsEntry] of the entry at [path] on this file system, as the navigation bar asks for it: [isDir] is true for an
 * entry taken as a directory, whose parent is then listed with it (the callers above pass true for directories too).
 */
@JvmName("reifyFsEntryOn")
suspend fun Filesystem.reifyFsEntry(path: ProtocolPath, isDir: Boolean): FSEntry? = reifyFsEntry(this, path, isDir)

/**
 * Missing components are created as empty directory entries that inherit hidden and case
 * sensitivity from their parent, without any listing. Example: /a/b with only a present reuses a
 * and creates b under it.
 */
private fun ChangeScope.reifyDirectoryPath(fs: Filesystem, dirPath: ProtocolPath): FSDirectory {
  return dirPath.components.fold(ensureFSRoot(fs.hostId, dirPath.root, fs.caseSensitivity) as FSDirectory) { acc, s ->
    acc.childByName(s) as FSDirectory? ?: FSDirectory(acc, s, acc.hidden, acc.caseSensitivity)
  }
}

internal fun ChangeScope.ensureFSRoot(hostId: HostId, root: Root, caseSensitivity: Boolean): FSRoot {
  // Find-or-create, so repeated calls for the same host and root return one entity.
  return fsRoots(hostId).find { it.root == root } ?: FSRoot(hostId, root, caseSensitivity)
}

/**
 * The existence check runs inside the transaction because the directory may have been deleted
 * since the caller obtained it.
 */
suspend fun scheduleFetching(entry: FSDirectory, fetchRequest: FetchRequest) {
  change {
    if (entry.exists()) {
      scheduleFetching(entry, fetchRequest)
    }
  }
}

/** Same as [scheduleFetching] with this directory as the entry. */
@JvmName("scheduleFetchingOf")
suspend fun FSDirectory.scheduleFetching(fetchRequest: FetchRequest) {
  scheduleFetching(this, fetchRequest)
}

fun ChangeScope.scheduleFetching(entry: FSDirectory, fetchRequest: FetchRequest) {
  // The stored request is combined with the new one through FetchRequest.maxOf rather than
  // overwritten.
  entry.fetchRequest = FetchRequest.maxOf(entry.fetchRequest, fetchRequest)
}

/**
 * Matches childInfo to the existing entry by key. A missing entry is created, and an entry whose
 * type changed is replaced. Otherwise only a change in name case is applied. Returns the resulting
 * entry.
 */
internal fun ChangeScope.createOrUpdateChild(fs: Filesystem, childInfo: FileInfo, parentDir: FSDirectory): FSEntry {
  val child = parentDir.childByName(childInfo.name)
  return if (child == null) {
    createChildFsEntry(fs, childInfo, parentDir)
  }
  // an entry of another kind (a socket, a device) is kept as a file (see createChildFsEntry), so it is not one that changed
  else if (childInfo.fileType != child.fileType() && !(childInfo.fileType == FileType.Other && child.fileType() == FileType.Regular)) {
    logger.debug { "file type has changed from ${child.fileType()} to ${childInfo.fileType}" }
    // The old directory's children are detached first, so deleting it leaves them intact for
    // moving under the replacement.
    if (child is FSDirectory) {
      val childrenOfChild = child.children
      for (childOfChild in childrenOfChild) {
        childOfChild.parent = null
      }
      child.delete()
      val newChild = createChildFsEntry(fs, childInfo, parentDir)

      // Keys embed the parent's eid, so they must be recomputed for the new parent or childByName
      // would miss them.
      if (newChild is FSDirectory) {
        for (childOfChild in childrenOfChild) {
          childOfChild.parent = newChild
          childOfChild.key = childKey(newChild, childOfChild.name)
        }
      }
      else {
        // A non-directory replacement cannot hold children, so the detached ones are removed.
        childrenOfChild.forEach { it.delete() }
      }
      newChild
    }
    else {
      child.delete()
      createChildFsEntry(fs, childInfo, parentDir)
    }
  } else {
    // the child was found by key, so on case-insensitive file systems only the case of the name may differ
    if (childInfo.name != child.name) {
      // Only the stored name changes; the key stays valid because it was computed from the same
      // case-folded name.
      child.name = childInfo.name
      child
    }
    else child
  }
}

/**
 * The checks run in this order: real directory, symlink to a directory, any other symlink, then
 * everything else. Entries of type Other therefore end up as FSFile. Missing attributes default to
 * not hidden and case sensitive.
 */
private fun ChangeScope.createChildFsEntry(fs: Filesystem, childInfo: FileInfo, parentDir: FSDirectory): FSEntry {
  val symlinkTarget = childInfo.symlinkTarget
  return if (childInfo.isDirectory) {
    FSDirectory(parentDir, childInfo.name, childInfo.attributes?.isHidden ?: false, childInfo.attributes?.caseSensitivity ?: true)
  }
  else if (symlinkTarget is SymlinkTarget.Target && symlinkTarget.attributes.isDirectory) {
    // The target is reified as a real entry of the tree, creating its parent directories as
    // needed.
    FSDirectorySymlink(
      parentDir,
      childInfo.name,
      childInfo.attributes?.isHidden ?: false,
      childInfo.attributes?.caseSensitivity ?: true,
      getSymlinkTargetEntry(fs, symlinkTarget.path, symlinkTarget.attributes)
    )
  }
  else if (symlinkTarget != null) {
    new(FSFileSymlink::class) {
      name = childInfo.name
      parent = parentDir
      key = childKey(parentDir, childInfo.name)
      hidden = childInfo.attributes?.isHidden ?: false
      // A broken link keeps a null target.
      target = when (symlinkTarget) {
        is SymlinkTarget.Target -> getSymlinkTargetEntry(fs, symlinkTarget.path, symlinkTarget.attributes)
        is SymlinkTarget.Broken -> null
      }
    }
  }
  else {
    new(FSFile::class) {
      name = childInfo.name
      parent = parentDir
      key = childKey(parentDir, childInfo.name)
      hidden = childInfo.attributes?.isHidden ?: false
    }
  }
}

/**
 * Places the symlink target in the tree under its own path and returns its entry. A target without
 * a parent path resolves to its root entity.
 */
private fun ChangeScope.getSymlinkTargetEntry(
  fs: Filesystem,
  target: ProtocolPath,
  attributes: FileAttributes,
) = target.parent()?.let { targetParentPath ->
  val targetParentDir = reifyDirectoryPath(fs, targetParentPath)
  // symlinkTarget is null here, so the target is created by its own type and createChildFsEntry
  // never re-enters the symlink branches for it.
  val fileInfo = FileInfo(
    name = target.name,
    fileType = attributes.fileType,
    symlinkTarget = null,
    attributes = attributes,
  )
  createOrUpdateChild(fs, fileInfo, targetParentDir)
} ?: ensureFSRoot(fs.hostId, target.root, fs.caseSensitivity)

/**
 * An explicit request always fetches. Without one, the walk goes up through ancestors that have a
 * single child. Example: R has FETCH_WHILE_SINGLE_CHILD, R.singleChild = a, a.singleChild = b. For
 * b the walk passes a, which has no request, then reaches R and returns true.
 */
fun shouldFetch(fsDirectory: FSDirectory): Boolean {
  return when (fsDirectory.fetchRequest) {
    FetchRequest.FETCH_SINGLE_LEVEL,
    FetchRequest.FETCH_WHILE_SINGLE_CHILD -> true

    null -> {
      // walk up while the ancestors have a single child, looking for one that fetches through single children
      var parent = fsDirectory.parent
      while (parent != null) {
        // A parent without a single child ends the chain, so requests above it do not reach this
        // directory.
        if (parent.singleChild == null) {
          break
        }
        if (parent.fetchRequest == FetchRequest.FETCH_WHILE_SINGLE_CHILD) {
          return true
        }
        parent = parent.parent
      }
      false
    }
  }
}

/**
 * Joins each exclude pattern as a non-capturing group in one case-insensitive alternation.
 * Example: ["build", ".*\\.tmp"] becomes "(?:build)|(?:.*\\.tmp)". The grouping keeps one
 * pattern's own alternation from absorbing its neighbours.
 */
internal fun fileTreeSettings(fileAddress: FileAddress): FilesTreeSettings {
  val excludes =
    SerializableRegex(
      querySettingsKey(WorkspaceTreeSettingsKeys.exclude, fileAddress)
        .joinToString("|") { "(?:$it)" },
      RegexOption.IGNORE_CASE
    )
  return FilesTreeSettings(querySettingsKey(WorkspaceTreeSettingsKeys.compactDirectories), excludes)
}

/**
 * Registers four workers. Two reify and schedule fetching for shared workspace roots and external
 * library roots, one ensures root entities for each file system service, and one watches every
 * directory that shouldFetch accepts.
 */
fun ContributionScope.frontendFsWorkers() {
  worker("fs workspace root for shared workspace root") {
    // Roots on hosts without an FsService are dropped by mapNotNull until one appears.
    each(SharedWorkspaceRootEntity)
      .map { it.fileAddress }
      .mapNotNull { address ->
        lookupOne(FsService::hostId, address.hostId)?.let { service -> service.filesystem to address.path }
      }
      .launchOnEach { (fs, path) ->
        (reifyFsEntry(fs, path, true) as? FSDirectory)?.scheduleFetching(FetchRequest.FETCH_WHILE_SINGLE_CHILD)
      }
  }
  worker("watch fs dirs") {
    each<FSDirectory>()
      .filter { shouldFetch(it) }
      .mapNotNull { directory ->
        val address = directory.fileAddress()
        lookupOne(FsService::hostId, address.hostId)?.let { service -> Triple(service.filesystem, directory, address.path) }
      }
      .launchOnEach { (fs, directory, dirPath) ->
        watchDirectoryAndFetchUpdates(fs, directory, dirPath)
      }
  }
  worker("fs roots for fs service") {
    launchOnEachEntity<FsService> { service ->
      val fs = service.filesystem
      change {
        for (root in service.roots) {
          ensureFSRoot(fs.hostId, root, fs.caseSensitivity)
        }
      }
    }
  }
  worker("watch external libraries") {
    // Library roots are listed one level only, unlike workspace roots, which keep fetching while
    // single children continue.
    each(ExternalLibraryRootEntity)
      .mapNotNull { libraryRoot ->
        val address = libraryRoot.fileAddress
        lookupOne(FsService::hostId, address.hostId)?.let { service -> service.filesystem to address.path }
      }
      .launchOnEach { (fs, path) ->
        (reifyFsEntry(fs, path, true) as? FSDirectory)?.scheduleFetching(FetchRequest.FETCH_SINGLE_LEVEL)
      }
  }
}

/**
 * children must be keyed with childKey for this directory, as listDirectory does, so that the keys
 * line up with the existing entries' keys.
 */
internal fun ChangeScope.reconcileChildren(
  fs: Filesystem,
  directory: FSDirectory,
  dirPath: ProtocolPath,
  settings: FilesTreeSettings,
  children: Map<Pair<Int, String>, FileInfo>,
) {
  val currentNewFileInfoChildren = run {
    val dirPathString = dirPath.joinToString('/')

    // Excludes are matched against the whole string of directory path, slash and name, because
    // Regex.matches requires a full match.
    children.filter { (_, fileInfo) ->
      !settings.excludes.regex.matches(dirPathString + "/" + fileInfo.name)
    }
  }

  for (fsEntry in directory.children) {
    val key = fsEntry.key
    // Entries absent from the filtered listing are deleted, which also drops entries that became
    // excluded.
    if (!currentNewFileInfoChildren.containsKey(key)) {
      logger.trace { "child removed on FS: ${directory.fileAddress()}" }
      fsEntry.delete()
    }
    else {
      val info = currentNewFileInfoChildren[key]
      // A change between directory-like and not directory-like deletes the entry here, so
      // createOrUpdateChild below builds a fresh one instead of moving children.
      if (!(info?.isDirectoryOrDirectorySymlink == fsEntry is FSDirectory)) {
        logger.trace { "child is going to be replaced by symlink: ${directory.fileAddress()}" }
        fsEntry.delete()
      }
    }
  }

  // singleChild is set only when compacting is enabled and exactly one child remains; otherwise it
  // is null, which ends the chain walked by shouldFetch.
  directory.singleChild =
    currentNewFileInfoChildren.values
      .map { createOrUpdateChild(fs, it, directory) }
      .let { newFsEntries -> if (settings.compactChildren) newFsEntries.singleOrNull() else null }
}

/**
 * The directory is listed once before the watch starts and once after it is active. Each batch of
 * watch events then triggers one more listing, and each successful listing is reconciled. Failed
 * listings are skipped.
 */
internal suspend fun watchDirectoryAndFetchUpdates(fs: Filesystem, directory: FSDirectory, dirPath: ProtocolPath): Unit =
  durable {
    logger.trace { "watch directory ${FileAddress(fs.hostId, dirPath)}" }

    // load initial state
    fetchDirectory(fs.fs, directory, dirPath)

    // consume cancels the watch channel when this block ends.
    watch(fs.watch, dirPath, Int.MAX_VALUE).consume {

      // listed again once the watch is active, so that no change in between is missed
      val fetchResult = fetchDirectory(fs.fs, directory, dirPath)
      // Carries the listing made after the watch became active, so changes between the first
      // listing and the watch are still applied.
      val reloadEvents: Flow<RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?> = channelFlow {
        send(fetchResult)
      }

      // a null event requests a new listing of the directory
      val watchEvents: Flow<RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?> = consumeAsFlow()
        .chunked()
        .map { null }

      merge(watchEvents, reloadEvents)
        .collect { result ->
          val children = (result ?: fetchDirectory(fs.fs, directory, dirPath)).getOrNull()
          if (children != null) {
            change {
              reconcileChildren(fs, directory, dirPath, fileTreeSettings(FileAddress(fs.hostId, dirPath)), children)
            }
          }
        }
    }
  }

/**
 * Listings of one directory run one at a time under its mutex; the latest result, success or
 * failure, is stored on the entity.
 */
internal suspend fun fetchDirectory(
  fs: FsApi,
  directory: FSDirectory,
  dirPath: ProtocolPath,
): RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError> =
  directory.mutex.withLock {
    listDirectory(fs, directory, dirPath).also { fetchResult ->
      change {
        directory.fetchResult = fetchResult
      }
    }
  }

/**
 * Children are keyed by childKey; on a case-insensitive directory two names differing only in case
 * collide, and associateBy keeps the last one.
 */
private suspend fun listDirectory(
  fs: FsApi,
  directory: FSDirectory,
  path: ProtocolPath,
): RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError> {
  return when (val result = fs.listDirectory(path, true)) {
    is RpcResult.Failure -> RpcResult.failure(result.error)
    is RpcResult.Success -> RpcResult.success(result.value.associateBy { childKey(directory, it.name) }.toPersistentMap())
  }
}

/**
 * Returns null when the attributes cannot be read. For a symlink the target is its canonical path:
 * Broken when that path has no attributes, and no target at all when canonicalization fails.
 */
internal suspend fun getFileInfoOrNull(fs: FsApi, path: ProtocolPath): FileInfo? {
  val attributes = fs.fileAttributesOrNull(path) ?: return null
  val target = if (attributes.isSymlink) {
    fs.canonicalize(path).getOrNull()?.let {
      fs.fileAttributesOrNull(it, true)
        ?.let { attrs -> SymlinkTarget.Target(it, attrs) } ?: SymlinkTarget.Broken
    }
  }
  else null

  return FileInfo(
    name = path.name,
    fileType = attributes.fileType,
    symlinkTarget = target,
    attributes = attributes,
  )
}
