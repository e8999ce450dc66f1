package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity

// Resolves the item's file against the first shared workspace root's host and OS.
internal fun SearchResultItem.toFileAddress(rootPath: String): FileAddress {
  // first() throws when no shared workspace root exists, so callers need at least one.
  val rootDir = SharedWorkspaceRootEntity.all().first().dirAddress

  return FileAddress(
    hostId = rootDir.hostId,
    path = ProtocolPath.of(rootPath, rootDir.path.os).resolveChild(filename)
  )
}
