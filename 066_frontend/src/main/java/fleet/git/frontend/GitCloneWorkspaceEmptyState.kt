/*
 * Turns a typed clone location into a FileAddress on the given filesystem. The path is first
 * home-expanded and then validated. The validator throws through require and requireNotNull, and
 * mapCatching turns those exceptions into a failed Result. Callers therefore get either an address
 * that is an existing directory, or a missing path whose parent exists.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.fileAttributesOrNull
import fleet.api.parent
import fleet.common.fs.expandUserHome
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.frontend.fsd.isLocalHost
import fleet.supervisor.api.ShipHostEntity
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger {}

private const val DEFAULT_LOCATION = "fleet"

internal suspend fun locationFileAddress(fs: Filesystem, location: String): Result<FileAddress> {
  // A failed expansion passes through unchanged, and the validation step never runs.
  return expandUserHome(fs, location).mapCatching { address ->
    validateFileAddress(fs, address)
    // On success the expanded address is returned as is; validation only reads attributes and
    // creates nothing.
    address
  }
}

// Accepts an existing directory, or a missing path whose parent exists.
private suspend fun validateFileAddress(fs: Filesystem, fileAddress: FileAddress) {
  val fileAttributes = fs.fs.fileAttributesOrNull(fileAddress.path)
  if (fileAttributes != null) {
    // An existing regular file is rejected, so the clone never targets a file path.
    require(fileAttributes.isDirectory()) { "Path is not a directory" }
  }
  else {
    val parent = fileAddress.parent()
    // A path with no parent gets the same message as a parent that is absent on disk.
    requireNotNull(parent) { "Parent directory does not exist" }
    val parentAttrs = fs.fs.fileAttributesOrNull(parent.path)
    // Only the parent's existence is checked here, not whether it is a directory.
    require(parentAttrs != null) { "Parent directory does not exist" }
  }
}

// Last path segment of the URL, without a trailing ".git"; fall
