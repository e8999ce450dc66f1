@file:JvmName("FileAddressParsing")

package fleet.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Os

/**
 * The address of [path], a path written the way [os] writes them, on the host [hostId].
 */
fun FileAddress.Companion.parsePath(hostId: HostId, os: Os, path: String): Result<FileAddress> =
  ProtocolPath.parsePath(os, path).map { FileAddress(hostId, it) }
