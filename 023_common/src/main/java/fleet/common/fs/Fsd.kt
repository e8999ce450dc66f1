/*
 * Looks up per-host services for a file address and turns file addresses into short display
 * strings. Each service lookup goes through the generic `service`, which finds the host in the
 * topology and asks it for a service entity by class; the fs and exec helpers only wrap that call.
 * Display strings come from `relativePathInner`. It first tries the shared workspace roots and
 * tells apart roots that share a name by their parent directories. Failing that, it walks up the
 * path looking for an external library root. Tilde expansion and glob-to-regex conversion round
 * out the helpers.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.api.maybeEmptyRelativePath
import fleet.api.name
import fleet.api.parent
import fleet.api.parents
import fleet.api.relativePath
import fleet.api.relativeSegmentsTo
import fleet.api.separator
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.FsApiWithHistory
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.fileAddress
import fleet.common.backend.ExternalLibraryEntity
import fleet.common.backend.lookupLibraryRoots
import fleet.common.topology.Filesystem
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.hostOrNull
import fleet.common.topology.service
import fleet.common.undo.ContentStorageService
import fleet.common.undo.FsApiWithHistoryImpl

import java.lang.reflect.Method

import org.ec4j.core.model.Glob

import kotlin.reflect.KClass

/**
 * Reflective handle on ec4j's static `Glob.convertGlobToRegEx`, resolved once on first use; the
 * regex is written into the `StringBuilder` argument.
 */
private val convertGlobToRegEx: Method by lazy {
  Glob::class.java.getDeclaredMethod(
    "convertGlobToRegEx",
    String::class.java,
    MutableList::class.java,
    StringBuilder::class.java
  ).apply {
    // Lifts Java access checks so that `invoke` can call the non-public method.
    isAccessible = true
  }
}

fun fsService(fileAddress: FileAddress): FsService? =
  fileAddress.hostId.let { hostId ->
    service(hostId)
  }

fun fsService(hostId: HostId): FsService? = service(hostId)

fun fsContentStorage(fileAddress: FileAddress): ContentStorageApi? {
  // the same content storage serves every host
  return ContentStorageService.service()
}

/**
 * Pairs the host's `Filesystem` entity with the content storage; yields null if either one is
 * absent.
 */
fun fsServiceWithHistory(fileAddress: FileAddress): FsApiWithHistory? =
  Filesystem.lookup(fileAddress.hostId)?.let { fs ->
    fsContentStorage(fileAddress)?.let { cs ->
      FsApiWithHistoryImpl(fs.fs, fs.hostId, cs)
    }
  }

fun execService(fileAddress: FileAddress): ExecService? =
  fileAddress.hostId.let { hostId ->
    service(hostId)
  }

inline fun <reified T : HostServiceEntity<*>> service(hostId: HostId): T? = service(hostId, T::class)

fun <T : HostServiceEntity<*>> service(hostId: HostId, kclass: KClass<T>): T? = hostOrNull(hostId)?.service(kclass)

/**
 * Prefers the workspace- or library-relative form. Failing that, it uses the home-collapsed path
 * (an empty string when that is null) or the full path.
 */
fun trimFileAddress(fileAddress: FileAddress, collapseUserHome: Boolean = false): String =
  relativePath(fileAddress, collapseUserHome = collapseUserHome)?.joinToString(collapseUserHome)
  ?: if (collapseUserHome) collapseUserHome(fileAddress) ?: ""
  else fileAddress.path.joinToString()

/** As above; a directory ([isFile] false) gets a trailing separator so it reads as one. */
fun trimFileAddress(fileAddress: FileAddress, collapseUserHome: Boolean = false, isFile: Boolean): String {
  val trimmed = trimFileAddress(fileAddress, collapseUserHome)
  val separator = when (fileAddress.path.root) {
    is Root.Windows -> "\\"
    is Root.Unix -> "/"
  }
  // For example, a directory shown as `src/main` becomes `src/main/`; an empty string stays empty,
  // so no lone separator is produced.
  return if (isFile || trimmed.isEmpty() || trimmed.endsWith(separator)) trimmed else trimmed + separator
}

/** The address as shown to the user: relative to the workspace roots, or the whole path when [relative] is false. */
@JvmName("trimFileAddressOf")
fun FileAddress.trimFileAddress(relative: Boolean = true): String =
  if (relative) trimFileAddress(this) else path.joinToString()

val FileAddress.separator: String
  get() = when (path.root) {
    is Root.Windows -> "\\"
    is Root.Unix -> "/"
  }

fun relativePath(fileAddress: FileAddress, includeFileName: Boolean = true, allowEmptyRelativePath: Boolean = false, collapseUserHome: Boolean = false): RelativePath? {
  val relPath = relativePathInner(fileAddress, allowEmptyRelativePath, collapseUserHome)
  // With `includeFileName` false the last component is dropped, so components `[src, A.kt]` become
  // `[src]`.
  return if (includeFileName) relPath else relPath?.let { it.copy(components = it.components.dropLast(1)) }
}

private fun relativePathInner(fileAddress: FileAddress, allowEmptyRelativePath: Boolean = false, collapseUserHome: Boolean = false): RelativePath? {
  val workspaceRoots = SharedWorkspaceRootEntity.all().map { it.dirAddress }
  val relPath =
    if (allowEmptyRelativePath) fileAddress.maybeEmptyRelativePath(workspaceRoots)
    else fileAddress.relativePath(workspaceRoots)
  if (relPath != null) {
    // With only one root, the path is given relative to that root, with no root name in front.
    if (workspaceRoots.size == 1) {
      return RelativePath(relPath.first, relPath.second)
    }
    val urn = relPath.first.parent() ?: return null
    val conflictingSharedRoots = workspaceRoots.filter { it.path.name == relPath.first.path.name }
    // A uniquely named root is shown by its name. For example, file `/x/proj/src/A.kt` under root
    // `/x/proj` gives base `/x` and components `[proj, src, A.kt]`.
    if (conflictingSharedRoots.size == 1) {
      return RelativePath(urn, listOf(relPath.first.path.name) + relPath.second)
    }
    val parentDirs = conflictingSharedRoots.mapNotNull { it.parent() }
    val userHome = if (collapseUserHome && !(Os.local().isWindows))
      fsService(fileAddress)?.let { it.userHome?.let { FileAddress(fileAddress.hostId, it) } }
    else null
    // Roots sharing a name are told apart by their parents. Only the outermost parents count, and
    // never the user home.
    val referenceDirs = parentDirs.filter { refDir ->
      refDir != userHome && parentDirs.none { it in refDir.parents }
    }
    // Two reference directories with the same name could not be told apart, so no relative path is
    // produced.
    if (referenceDirs.distinctBy { it.name }.size < referenceDirs.size) return null
    // Anchors at the nearest ancestor that is a reference directory or the home. For example,
    // roots `/a/one/proj` and `/b/two/proj` give `/a/one/proj/x` → base `/a`, components `[one,
    // proj, x]`.
    relPath.first.parents.firstOrNull { it in referenceDirs || it == userHome }?.let { umbrella ->
      val outerParent = umbrella.parent() ?: return null
      val prefix = relPath.first.path.relativeSegmentsTo(outerParent.path) ?: return null
      return RelativePath(outerParent, prefix + relPath.second)
    }

    return null
  }

  // not inside a workspace root: look for an external library containing the file
  var cursor: ProtocolPath? = fileAddress.path
  // Walks from the file itself up to the filesystem root, checking each ancestor for library
  // roots; the first library that matches wins.
  while (cursor != null) {
    for (libraryRoot in lookupLibraryRoots(FileAddress(fileAddress.hostId, cursor))) {
      val libraries = byEntityType(ExternalLibraryEntity::class).filter { libraryRoot in it.roots || libraryRoot in it.hiddenRoots }
      for (library in libraries) {
        val libRoot = libraryRoot.fileAddress
        // Taken relative to the root's parent, so the library root's own directory name follows
        // the library name.
        val relativePath = fileAddress.path.relativeSegmentsTo(libRoot.path.parent()!!) ?: continue
        return RelativePath(libRoot, listOf(library.name) + relativePath)
      }
    }
    cursor = cursor.parent()
  }

  return null
}

fun collapseUserHome(fileAddress: FileAddress): String? {
  val os = Os.local()
  // Only on a non-Windows local OS. The home comes from the file's host, while the separator comes
  // from the local OS.
  if (!os.isWindows) {
    val fsService = fsService(fileAddress)
    val userHome = fsService?.userHome
    val relativePath = userHome?.let { fileAddress.path.relativeSegmentsTo(it) }.orEmpty()
    // Empty when there is no home, when the file is outside the home, or when the file is the home
    // itself.
    if (relativePath.isNotEmpty()) {
      return ("~" + os.separator + relativePath.joinToString(os.separator.toString()))
    }
  }
  return fileAddress.path.joinToString().takeIf { it.isNotBlank() }
}

fun expandUserHome(fs: Filesystem, path: String): Result<FileAddress> {
  // Only on Unix is a leading `~` replaced by the home path. With no known home it is simply
  // removed, so `~/x` becomes `/x`.
  val expanded = if (fs.os.isUnix && path.startsWith("~")) {
    val userhome = fs.userHome?.path?.joinToString() ?: ""
    userhome + path.drop(1)
  }
  else {
    path
  }
  val pathResult = ProtocolPath.parsePath(fs.os, expanded)
  // A parse failure is passed on as a failure carrying the same exception.
  return if (pathResult.isSuccess) Result.success(FileAddress(fs.hostId, pathResult.getOrThrow())) else Result.failure(pathResult.exceptionOrNull()!!)
}

fun expandUserHome(fsService: FsService, path: String): Result<FileAddress> {
  // Same expansion, but it checks for non-Windows rather than Unix and parses through the service.
  val expandedPath = if (fsService.os.isWindows.not() && path.startsWith("~")) {
    val userhome = fsService.userHome?.joinToString() ?: ""
    userhome + path.drop(1)
  }
  else {
    path
  }
  return fsService.fileAddress(expandedPath)
}

// delegates to ec4j's private glob converter
fun globToRegex(glob: String): String {
  val sb = StringBuilder()
  convertGlobToRegEx.invoke(null,
    if (glob.startsWith("**")) glob else "**/$glob",
    mutableListOf<String>(),
    sb)
  return sb.toString()
}
