package fleet.common

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.servingHostId

/** The address on this file system's host of [path], a path written the way the host's system writes it. */
fun FsService.fileAddress(path: String): Result<FileAddress> =
  ProtocolPath.parsePath(os, path).map { FileAddress(servingHostId, it) }

/** The filesystem provider of this service's host; fails while the host has none. */
val FsService.filesystem: Filesystem
  get() = requireNotNull(Filesystem.lookup(servingHostId)) { "no filesystem for $servingHostId" }
