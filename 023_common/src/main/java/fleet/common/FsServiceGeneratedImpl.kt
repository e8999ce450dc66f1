/*
 * Backs the FsService entity with database attributes and forwards its file-system calls to a
 * remote API. Each property reads or writes one attribute of entitySchema through RTget and RTset
 * on this entity, so the values live in the database rather than in fields of this object. Each
 * suspend method takes the kernel from the calling coroutine's context, resolves this entity
 * against FsApiRemoteApiDescriptorImpl, and passes its arguments through unchanged, returning
 * whatever the resolved API returns. Nothing is cached between calls, so every call resolves
 * again.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.DetectedCharset
import fleet.api.FileAttributes
import fleet.api.FileInfo
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsdGreeting
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.NativeFileAttributes
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.RpcResult
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.kernel
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * GENERATED
 */
class FsServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FsServiceGeneratedSchema) : BaseEntity(eid, FsService::class, initialized), FsService {
  /**
   * Required attribute: the getter asserts non-null with !!, so reading it before the uid
   * attribute is set throws NullPointerException. The same holds for every property below whose
   * getter uses !!.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr)!!
    set(value) {
      // Writes go straight to the entity's attribute through RTset, and no local copy is kept, so
      // the next get reads back the stored value.
      RTset(this, entitySchema.uidAttr, value)
    }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr)!!
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr)!!
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }
  /**
   * Optional attribute: there is no !! here, so a missing value reads as null instead of throwing.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr)
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }
  override var os: Os
    get() = RTget(this, entitySchema.osAttr)!!
    set(value) {
      RTset(this, entitySchema.osAttr, value)
    }
  override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr)!!
    set(value) {
      RTset(this, entitySchema.servingHostAttr, value)
    }
  /**
   * An unset attribute throws on read because of !!, rather than defaulting to false.
   */
  override var caseSensitivity: Boolean
    get() = RTget(this, entitySchema.caseSensitivityAttr)!!
    set(value) {
      RTset(this, entitySchema.caseSensitivityAttr, value)
    }
  override var hostName: String
    get() = RTget(this, entitySchema.hostNameAttr)!!
    set(value) {
      RTset(this, entitySchema.hostNameAttr, value)
    }
  /**
   * The setter takes the whole list, and nothing here updates a single root, so changing roots
   * means setting a new list.
   */
  override var roots: List<Root>
    get() = RTget(this, entitySchema.rootsAttr)!!
    set(value) {
      RTset(this, entitySchema.rootsAttr, value)
    }
  /**
   * Holds the stored home path, which may be null. The suspend userHome() below asks the resolved
   * remote API instead, and it neither reads nor updates this attribute.
   */
  override var userHome: ProtocolPath?
    get() = RTget(this, entitySchema.userHomeAttr)
    set(value) {
      RTset(this, entitySchema.userHomeAttr, value)
    }
  override var hostId: HostId
    get() = RTget(this, entitySchema.hostIdAttr)!!
    set(value) {
      RTset(this, entitySchema.hostIdAttr, value)
    }

  /**
   * Resolution happens on every call, using the kernel found in the current coroutine's context,
   * and the nullable result is passed through as returned.
   */
  override suspend fun cachesDir(): ProtocolPath? {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).cachesDir()
  }

  override suspend fun canonicalize(path: ProtocolPath): RpcResult<ProtocolPath, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).canonicalize(path)
  }

  /**
   * The RpcResult, whether a success or an IOError, is returned as is, and this method does not
   * inspect it or retry.
   */
  override suspend fun copyDirectory(source: ProtocolPath, target: ProtocolPath): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).copyDirectory(source, target)
  }

  override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).copyFile(source, target, openMode)
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).createDirectoryAll(path)
  }

  /**
   * Returns a Deferred, so the outcome is known only once the caller awaits it. byteStream may be
   * null and is handed over unchanged, and this class neither reads nor closes it.
   */
  override suspend fun createFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>?): Deferred<RpcResult<Unit, IOError>> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).createFile(path, byteStream)
  }

  override suspend fun createTempDir(): ProtocolPath {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).createTempDir()
  }

  override suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).delete(path, recursive)
  }

  override suspend fun detectCharset(path: ProtocolPath): RpcResult<DetectedCharset, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).detectCharset(path)
  }

  override suspend fun fileAttributes(path: ProtocolPath, followSymlinks: Boolean, withXAttrs: Boolean): RpcResult<FileAttributes, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).fileAttributes(path, followSymlinks,
                                                                               withXAttrs)
  }

  override suspend fun fileHash(path: ProtocolPath): RpcResult<Blob, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).fileHash(path)
  }

  /**
   * Unlike most calls here, the result is not wrapped in RpcResult, so there is no IOError case to
   * check.
   */
  override suspend fun getGreeting(): FsdGreeting {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).getGreeting()
  }

  /**
   * withAttrs and readSymlinks are forwarded in that order. Swapping these two Boolean arguments
   * would still compile but would change the request.
   */
  override suspend fun listDirectory(path: ProtocolPath, withAttrs: Boolean, readSymlinks: Boolean): RpcResult<List<FileInfo>, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).listDirectory(path, withAttrs,
                                                                              readSymlinks)
  }

  override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).moveFile(source, target, openMode)
  }

  /**
   * byteStream is passed to the resolved API unchanged. The returned RpcResult is separate from
   * anything sent on that channel.
   */
  override suspend fun readFile(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel,
                                                 FsApiRemoteApiDescriptorImpl).readFile(path, byteStream)
  }

  /**
   * Same forwarding as readFile, except that on success the returned result carries FileAttributes
   * instead of Unit.
   */
  override suspend fun readFileWithAttributes(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<FileAttributes, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).readFileWithAttributes(path,
                                                                                       byteStream)
  }

  override suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError> {
    return this.resolve(coroutineContext.kernel,
                                                 FsApiRemoteApiDescriptorImpl).readSymlink(path)
  }

  override suspend fun sameFile(source: ProtocolPath, target: ProtocolPath): RpcResult<Boolean, IOError> {
    return this.resolve(coroutineContext.kernel,
                                                 FsApiRemoteApiDescriptorImpl).sameFile(source, target)
  }

  override suspend fun setExecutable(path: ProtocolPath, executable: Boolean): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel,
                                                 FsApiRemoteApiDescriptorImpl).setExecutable(path, executable)
  }

  /**
   * Queries the resolved API each time and never writes the stored userHome attribute, so the two
   * can differ.
   */
  override suspend fun userHome(): ProtocolPath? {
    return this.resolve(coroutineContext.kernel,
                                                 FsApiRemoteApiDescriptorImpl).userHome()
  }

  /**
   * expectedHash may be null, and it is forwarded together with byteStream and openMode without
   * being touched. The Deferred result carries a Blob on success.
   */
  override suspend fun writeFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode): Deferred<RpcResult<Blob, IOError>> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).writeFile(path, byteStream,
                                                                          expectedHash, openMode)
  }

  /**
   * followSymlinks comes before attributes, and both are forwarded unchanged.
   */
  override suspend fun writeFileAttributes(path: ProtocolPath, followSymlinks: Boolean, attributes: NativeFileAttributes): RpcResult<Unit, IOError> {
    return this.resolve(coroutineContext.kernel, FsApiRemoteApiDescriptorImpl).writeFileAttributes(path, followSymlinks,
                                                                                    attributes)
  }
}
