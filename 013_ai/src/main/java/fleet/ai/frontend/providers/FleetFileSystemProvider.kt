/*
 * Adapts Fleet's file system to the ai.grazie file-model provider interfaces, with ProtocolPath as
 * the path type. Each provider is bound to one host and one root. Select and Read answer metadata,
 * listing, content and size queries through the file-system service for that host. Both hand every
 * string-to-path conversion to a private Serialization built from the same host and root, so all
 * three classes turn strings into paths the same way.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.FileMetadata
import ai.grazie.code.files.model.FileSystemProvider

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.extension
import fleet.api.fileAttributes
import fleet.api.listDirectoryOrNull
import fleet.api.readFile
import fleet.api.unwrap
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull

object FleetFileSystemProvider {
  /**
   * Holds the host and root that every provider needs. Gives subclasses one way to build a
   * FileAddress and to get the file-system service for a path.
   */
  abstract class FleetExtension(private val host: HostId, protected val root: Root) {
    protected fun address(path: ProtocolPath) = FileAddress(host, path)
    /**
     * Builds the address from the stored host and asks fsService for its service inside
     * waitForNotNull, so callers receive the service itself rather than a nullable one.
     */
    protected suspend fun notNullFsService(path: ProtocolPath) = waitForNotNull { fsService(FileAddress(host, path)) }
  }

  class Serialization(host: HostId, root: Root) : FleetExtension(host, root), FileSystemProvider.Serialization<ProtocolPath> {
    override fun fromAbsoluteString(path: String): ProtocolPath {
      // Splits on the root's own separator. For example, with a separator of "/", "a/b" gives the
      // segments ["a", "b"] under this root.
      return ProtocolPath(root, path.split(root.separator()))
    }

    override fun toPathString(path: ProtocolPath): String {
      return path.joinToString()
    }

    override fun fromRelativeString(base: ProtocolPath, path: String): ProtocolPath {
      // The relative string is resolved as a child of base.
      return base.resolveChild(path)
    }
  }

  class Select(host: HostId, root: Root) : FleetExtension(host, root), FileSystemProvider.Select<ProtocolPath>, FileSystemProvider.Serialization<ProtocolPath> {
    /**
     * Built from the same host and root, so string conversion here matches the standalone
     * Serialization.
     */
    private val delegate = Serialization(host, root)

    override suspend fun metadata(path: ProtocolPath): FileMetadata {
      val fsService = notNullFsService(path)
      // Failures are not logged and become null. Symbolic links are followed, so a link to a
      // directory counts as a directory.
      val attributes = fsService.fileAttributes(path, followLinks = true, logFailure = false).getOrNull()
      // A null attribute result falls to File, so a path whose attributes cannot be read is
      // reported as a file.
      return FileMetadata(if (attributes?.isDirectory == true) FileMetadata.FileType.Directory else FileMetadata.FileType.File)
    }

    override suspend fun list(path: ProtocolPath): List<ProtocolPath> {
      // Each entry's name is resolved as a child of path. A null listing, such as a failed read,
      // gives an empty list instead.
      return notNullFsService(path)
               .listDirectoryOrNull(path, followLinks = true, logFailure = false)
               ?.map { path.resolveChild(it.name) }
             ?: emptyList()
    }

    override suspend fun parent(path: ProtocolPath): ProtocolPath? {
      return path.parent()
    }

    /**
     * The parameter named root hides the class's root property, so the result is built with
     * this.root, which is the provider's own root and not the argument.
     */
    override suspend fun relative(root: ProtocolPath, path: ProtocolPath): ProtocolPath {
      return ProtocolPath(this.root, path.relativeSegmentsTo(root))
    }

    override fun fromAbsoluteString(path: String): ProtocolPath {
      return delegate.fromAbsoluteString(path)
    }

    override fun fromRelativeString(base: ProtocolPath, path: String): ProtocolPath {
      return delegate.fromRelativeString(base, path)
    }

    override fun toPathString(path: ProtocolPath): String {
      return delegate.toPathString(path)
    }
  }

  class Read(host: HostId, root: Root) : FleetExtension(host, root), FileSystemProvider.Read<ProtocolPath>, FileSystemProvider.Serialization<ProtocolPath> {
    private val delegate = Serialization(host, root)

    override suspend fun read(path: ProtocolPath): ByteArray {
      // The read result is passed through unwrap, unlike the nullable lookups in Select.
      return notNullFsService(path).readFile(path).unwrap()
    }

    override suspend fun name(path: ProtocolPath): String {
      return path.name
    }

    override suspend fun extension(path: ProtocolPath): String? {
      return address(path).extension
    }

    override suspend fun size(path: ProtocolPath): Long {
      // Uses the default attribute options and unwraps the result. Select.metadata, by contrast,
      // turns a failure into null.
      return notNullFsService(path).fileAttributes(path).unwrap().length
    }

    override fun fromAbsoluteString(path: String): ProtocolPath {
      return delegate.fromAbsoluteString(path)
    }

    override fun fromRelativeString(base: ProtocolPath, path: String): ProtocolPath {
      return delegate.fromRelativeString(base, path)
    }

    override fun toPathString(path: ProtocolPath): String {
      return delegate.toPathString(path)
    }
  }
}
