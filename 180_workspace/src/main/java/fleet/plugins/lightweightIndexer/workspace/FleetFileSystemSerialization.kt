/*
 * Converts between path strings and Fleet file descriptors on one fixed host, so the resolve
 * library can store and rebuild file locations.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.FileSystemProvider

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.LocationInFile
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.util.getFileAddress

class FleetFileSystemSerialization(private val host: HostId) : FileSystemProvider.Serialization<FileDescriptor> {
  override fun fromAbsoluteString(path: String): FileDescriptor {
    // Absolute strings are parsed with the local OS path rules and always bound to the host given
    // at construction.
    return FileDescriptor.Address(FileAddress(host, ProtocolPath.of(path, Os.local())))
  }

  override fun toPathString(path: FileDescriptor): String {
    return (path as LocationInFile).getFileAddress()?.path?.joinToString() ?: ""
  }

  override fun fromRelativeString(base: FileDescriptor, path: String): FileDescriptor {
    // If the base has no file address, the result wraps FileAddress.INVALID instead of throwing.
    return FileDescriptor.Address((base as LocationInFile).getFileAddress()?.resolveChild(path) ?: FileAddress.INVALID)
  }
}
