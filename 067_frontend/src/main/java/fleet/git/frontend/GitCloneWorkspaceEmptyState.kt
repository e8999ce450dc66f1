/*
 * Helpers for choosing where a clone goes: they turn a repository URL into a folder name, pick the
 * filesystem to clone onto, and turn a location string into a checked FileAddress.
 * locationFileAddress expands the home directory first, then runs validateFileAddress, so any
 * failed check comes back as a Result failure.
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

import kotlin.text.Regex

private val logger = KLoggers.logger()

/**
 * Captures the quoted path from a git progress line such as Cloning into 'proj'...
 */
private val cloneRe = Regex("Cloning into '([^']+)'.*")

private const val DEFAULT_LOCATION = "fleet"

private fun repoName(url: String): String =
  url.removeSuffix("/")
    .removeSuffix(".git")
    .removeSuffix("/")
    .let { it.substringAfterLast("/", it.substringAfterLast(":")) }

/**
 * With no host, the first filesystem that is neither Imaginary nor local is used; otherwise any
 * null link in the connection chain yields null.
 */
private fun getFsService(shipHost: ShipHostEntity?): Filesystem? =
  when (shipHost) {
    null -> Filesystem.all().firstOrNull {
      it.os != Os.Imaginary && !it.isLocalHost()
    }

    else -> shipHost.connection?.shipsHost?.fsService()?.provider?.endpoint?.runningOnHostId?.let {
      Filesystem.lookup(it)
    }
  }

private suspend fun locationFileAddress(
  fs: Filesystem,
  location: String,
): Result<FileAddress> =
  expandUserHome(fs, location).mapCatching { fa ->
    validateFileAddress(fs, fa)
    fa
  }

/**
 * An existing path must be a directory; a missing path passes only if its parent's attributes can
 * be read.
 */
private suspend fun validateFileAddress(fs: Filesystem, fileAddress: FileAddress) {
  val location = fs.fs.fileAttributesOrNull(fileAddress.path)
  when {
    location != null -> {
      require(location.isDirectory()) { "Path is not a directory" }
    }

    else -> {
      // Otherwise, make sure attributes for the parent directory can be retrieved.
      requireNotNull(parent(fileAddress)?.let { fs.fs.fileAttributesOrNull(it.path) }) {
        "Parent directory does not exist"
      }
    }
  }
}
