/*
 * Gathers candidate Go SDK directories on a host from several sources (explicit paths, a symlinked
 * go binary, GOROOT, PATH, library folders, snap) into one shared list, then turns them into
 * toolchain descriptions. Each add or collect call only appends to sdkPaths, and most sources are
 * not checked for a Go install at that point. getCollectedSdks removes duplicates, prefers a
 * libexec subdirectory, and keeps only paths whose Go version can be read. The list is never
 * cleared, so collection calls must come before getCollectedSdks and later calls still see earlier
 * results.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.RpcResult
import fleet.api.fileAttributes
import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.common.topology.Host
import fleet.go.common.getGoVersion
import fleet.go.common.isDirectory
import fleet.go.common.withGoVersion
import fleet.toolchain.protocol.ToolchainDescription

@Suppress("REDUNDANT_ELSE_IN_WHEN")
class GoSdkDiscoverer(private val host: Host) {
  private val fsApi = host.fs.fs
  /**
   * Shared accumulator that may hold duplicates; they are removed only in getCollectedSdks.
   */
  private val sdkPaths: MutableList<ProtocolPath> = mutableListOf()

  suspend fun addIfDirectory(sdkRawPath: String) {
    // Unlike collectInBinary, a malformed path throws here instead of being skipped.
    val path = ProtocolPath.parsePath(host.os, sdkRawPath).getOrThrow()
    return addIfDirectory(path)
  }

  suspend fun addIfDirectory(sdkPath: ProtocolPath) {
    // Storing the symlink target lets two links to one SDK collapse into a single entry in
    // distinct().
    val sdkResolvedSymlink = sdkPath.resolveSymlink()
    if (isDirectory(fsApi, sdkResolvedSymlink)) {
      sdkPaths.add(sdkResolvedSymlink)
    }
  }

  suspend fun collectInBinary(binRawPath: String) {
    val path = ProtocolPath.parsePath(host.os, binRawPath).getOrNull() ?: return
    val pathToGo = path.child("go") ?: return
    val attrs = fsApi.fileAttributes(pathToGo).getOrNull() ?: return
    // Only a symlinked go binary leads back to its SDK
    if (attrs.isSymlink() && !attrs.isDirectory()) {
      val resolvedTarget = pathToGo.resolveSymlink()
      val sdkPath = trimWayToBinGo(resolvedTarget) ?: return
      sdkPaths.add(sdkPath)
    }
  }

  suspend fun collectFromGoRoot() {
    // GOROOT is added without an existence check; getCollectedSdks drops it if no version can be
    // read.
    val goroot = host.exec.getEnvironment()[GO_ROOT] ?: return
    ProtocolPath.parsePath(host.os, goroot).onSuccess {
      sdkPaths.add(it)
    }
  }

  suspend fun collectFromPathVar() {
    val goExecName =
      if (host.os.isWindows()) "go.exe" else "go"

    // Only the first PATH entry whose go entry is not a directory is used. With PATH
    // "/a:/usr/local/go/bin" and no /a/go, fileAttributes fails, giving null, which is not false,
    // so /a is skipped and /usr/local/go/bin/go is trimmed to /usr/local/go.
    val sdkGoExecutable = host.exec.getEnvironment()["PATH"]
      ?.split(host.os.getPathSeparator())
      ?.filter { it.isNotEmpty() }
      ?.mapNotNull { ProtocolPath.parsePath(host.os, it).getOrNull()?.child(goExecName)?.resolveSymlink() }
      ?.firstOrNull { path -> fsApi.fileAttributes(path).getOrNull()?.isDirectory() == false }?.resolveSymlink()
      ?: return

    trimWayToBinGo(sdkGoExecutable)?.let {
      sdkPaths.add(it)
    }
  }

  suspend fun collectInLibs(libRawPath: String) {
    val libPath = ProtocolPath.parsePath(host.os, libRawPath).getOrThrow()
    val libDirFiles = fsApi.listDirectoryOrNull(libPath, false) ?: return
    libDirFiles
      .filter { file -> file.name.matches("go@?[0-9.]*$".toRegex()) }
      .flatMap { goSdkParent ->
        val parentPath = libPath.child(goSdkParent.name)
        fsApi.listDirectoryOrNull(parentPath, false).orEmpty()
          .map { libPath.child(goSdkParent.name, it.name) }
      }
      .forEach { sdk -> sdkPaths.add(sdk) }
  }

  suspend fun collectSnap() {
    // Each subdirectory of /snap/go is a candidate.
    val snapGoPath = ProtocolPath(Root.Unix, listOf("snap", "go"))
    val snaps =
      fsApi.listDirectoryOrNull(snapGoPath, false) ?: return
    for (snap in snaps) {
      snapGoPath.child(snap.name).takeIf {
        isDirectory(fsApi, it)
      }?.apply {
        sdkPaths.add(this)
      }
    }
  }

  suspend fun getCollectedSdks(): List<ToolchainDescription> {
    return sdkPaths
      .distinct()
      .mapNotNull { path ->
        val sdkPath = adjustSdkPath(path)
        // A null version drops the path from the result.
        getGoVersion(host, sdkPath)?.let { version ->
          val properties = ToolchainDescription.emptyProperties
            .withGoVersion(version)
          return@mapNotNull ToolchainDescription(
            FileAddress(host.hostId, sdkPath),
            "Go",
            properties
          )
        }
        null
      }
  }

  private suspend fun adjustSdkPath(path: ProtocolPath): ProtocolPath {
    // A candidate like /opt/go that has a libexec subdirectory is reported as /opt/go/libexec.
    val libexecPath = path.child(LIB_EXEC_DIRECTORY)
    return if (isDirectory(fsApi, libexecPath)) {
      return libexecPath
    } else {
      path
    }
  }

  private suspend fun ProtocolPath.resolveSymlink(): ProtocolPath {
    // Any readSymlink failure keeps the original path, so callers may resolve every path
    // unconditionally.
    return when (val resolvedSymlink = fsApi.readSymlink(this)) {
      is RpcResult.Failure -> this
      is RpcResult.Success -> resolvedSymlink.value
    }
  }

  @Suppress("NestedBlockDepth")
  private fun trimWayToBinGo(path: ProtocolPath): ProtocolPath? {
    // The libexec suffixes are checked first, so /usr/lib/go/libexec/bin/go loses three components
    // and becomes /usr/lib/go. A path with none of the suffixes gives null.
    WAYS_TO_SKD.forEach { way ->
      if (path.endsWith(way)) {
        return path.copy(components = path.components.dropLast(way.size))
      }
    }
    return null
  }

  companion object {
    const val GO_ROOT: String = "GOROOT"
    const val LIB_EXEC_DIRECTORY: String = "libexec"

    /**
     * Suffixes running from an SDK root down to its go executable, longest first.
     */
    val WAYS_TO_SKD: Array<List<String>> = arrayOf(
      listOf(LIB_EXEC_DIRECTORY, "bin", "go"),
      listOf(LIB_EXEC_DIRECTORY, "bin", "go.exe"),
      listOf("bin", "go"),
      listOf("bin", "go.exe")
    )
  }
}
