/*
 * Converts between FileDescriptor values and path strings for the indexer, binding each parsed
 * path to the host given at construction and reading it with local OS rules.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.FileSystemProvider

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.util.getFileAddress

internal class FleetFileSystemSerialization(
  private val host: HostId,
) : FileSystemProvider.Serialization<FileDescriptor> {
  override fun fromAbsoluteString(path: String): FileDescriptor =
    FileDescriptor.Address(FileAddress(host, ProtocolPath.of(path, os = Os.local())))

  /**
   * A descriptor without a file address becomes an empty string.
   */
  override fun toPathString(path: FileDescriptor): String =
    path.getFileAddress()?.path?.joinToString() ?: ""

  /**
   * If the base has no file address, the result wraps FileAddress.INVALID instead of failing.
   */
  override fun fromRelativeString(base: FileDescriptor, path: String): FileDescriptor =
    FileDescriptor.Address(base.getFileAddress()?.let { base -> resolveChild(base, path) } ?: FileAddress.INVALID)
}
