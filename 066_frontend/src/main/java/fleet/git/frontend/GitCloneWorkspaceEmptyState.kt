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

private val cloneRe = """Cloning into '([^']+)'.*""".toRegex()

private const val DEFAULT_LOCATION = "fleet"

internal suspend fun locationFileAddress(fs: Filesystem, location: String): Result<FileAddress> {
  // Any exception thrown by validation becomes a failed Result instead of propagating.
  return expandUserHome(fs, location).mapCatching { address ->
    validateFileAddress(fs, address)
    address
  }
}

// Accepts an existing directory, or a missing path whose parent exists.
private suspend fun validateFileAddress(fs: Filesystem, fileAddress: FileAddress) {
  val fileAttributes = fs.fs.fileAttributesOrNull(fileAddress.path)
  if (fileAttributes != null) {
    require(fileAttributes.isDirectory()) { "Path is not a directory" }
  }
  else {
    val parent = fileAddress.parent()
    // A root path has no parent, so a missing root fails with the same message as a missing
    // parent.
    requireNotNull(parent) { "Parent directory does not exist" }
    val parentAttrs = fs.fs.fileAttributesOrNull(parent.path)
    require(parentAttrs != null) { "Parent directory does not exist" }
  }
}

// Last path segment of the URL, without a trailing ".git"; falls back to the part after ':' for scp-like URLs.
private fun repoName(url: String): String {
  // Suffixes are stripped in this order so "repo.git/" and "repo/" both reduce to "repo"; an input
  // like "/" becomes empty.
  val trimmed = url.removeSuffix("/").removeSuffix(".git").removeSuffix("/")
  // With no '/', "git@host:repo" yields "repo"; if there is no ':' either, the whole trimmed
  // string is returned.
  return trimmed.substringAfterLast("/",
                                    missingDelimiterValue = trimmed.substringAfterLast(":"))
}

// Without a ship host, picks the first real filesystem that is not the local host.
private fun getFsService(shipHost: ShipHostEntity?): Filesystem? {
  // Returns null when no filesystem matches or the ship host has no connection.
  return if (shipHost == null) Filesystem.all().find { it.os != Os.Imaginary && !it.isLocalHost() }
  else shipHost.connection?.shipsHost?.filesystem()
}
