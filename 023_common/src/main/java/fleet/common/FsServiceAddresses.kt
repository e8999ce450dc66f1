package fleet.common

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.conform
import fleet.common.topology.servingHostId

/** The address on this file system's host of [path], a path written the way the host's system writes it. */
fun FsService.fileAddress(path: String): Result<FileAddress> =
  ProtocolPath.parsePath(os, path).map { FileAddress(servingHostId, it) }

/**
 * The filesystem provider of this service's host; fails while the host has none. Read from the providers themselves, not
 * from the contract index ([Filesystem.lookup]), which each process fills on its own after a provider comes: a service
 * mirrored from the workspace comes after its provider, but may come before this process indexed it.
 */
val FsService.filesystem: Filesystem
  get() = requireNotNull(ServiceProvider2.all().firstNotNullOfOrNull { p -> p.conform(Filesystem)?.takeIf { it.hostId == servingHostId } }) {
    "no filesystem for $servingHostId"
  }
