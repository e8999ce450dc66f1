package fleet.api

import kotlinx.serialization.Serializable

/** The place of this file, to navigate to. */
fun FileAddress.location(): Location = FileDescriptor.Address(this)

val FileAddress.location: Location
  @JvmName("locationOf") get() = location()

@JvmName("locationFor")
fun location(fileAddress: FileAddress): Location = fileAddress.location()

/** The offsets a navigation to this location selects (start, end), or null for a place that is no range in a file. */
fun Location.navigationRangeOptional(): Pair<Long, Long>? = when (this) {
  is SourcePosition -> offset to offset
  is SourceRange -> range.start to range.end
  is SymbolLocation -> range.start to range.end
  else -> null
}

/** As [navigationRangeOptional], with the start of the file where this location names no range. */
fun Location.navigationRange(): Pair<Long, Long> = navigationRangeOptional() ?: (0L to 0L)

/** True for a directory, or a symbolic link to one. */
fun FileInfo.isDirectoryOrDirectorySymlink(): Boolean =
  fileType == FileType.Directory ||
  attributes?.isDirectory == true ||
  (symlinkTarget as? SymlinkTarget.Target)?.attributes?.isDirectory == true

val FileInfo.isDirectoryOrDirectorySymlink: Boolean
  @JvmName("isDirectoryOrDirectorySymlinkOf") get() = isDirectoryOrDirectorySymlink()

@JvmName("isDirectoryOrDirectorySymlinkFor")
fun isDirectoryOrDirectorySymlink(info: FileInfo): Boolean = info.isDirectoryOrDirectorySymlink()

val FileInfo.isRegular: Boolean get() = fileType == FileType.Regular

/** True when the changed entry is a regular file. */
fun FsEvent.Changed.isRegular(): Boolean = fileType == FileType.Regular

/** True when the project root will not change status by itself any more: ready, failed or ignored. */
fun ProjectRootStatus.isTerminal(): Boolean = when (this) {
  is ProjectRootStatus.Ready, is ProjectRootStatus.Failed, is ProjectRootStatus.Ignored -> true
  else -> false
}

val ProjectRootStatus.isTerminal: Boolean
  @JvmName("isTerminalOf") get() = isTerminal()

@JvmName("isTerminalFor")
fun isTerminal(status: ProjectRootStatus): Boolean = status.isTerminal()

/** A node of a solution tree: the tree and the node in it. */
@Serializable
data class SolutionViewItemKey(val treeId: Int, val nodeId: Int) {
  val treeKey: Int get() = treeId
  val nodeKey: Int get() = nodeId
}
