/*
 * Backs a ContentStorageService entity with database attributes and routes each API call to a
 * resolved remote implementation. The four properties read and write through RTget and RTset,
 * using attribute ids held by the ContentStorageServiceGeneratedSchema passed in. An instance
 * therefore only works with the schema that created it. Each API method takes the kernel from the
 * current coroutine context, resolves the service against the content storage remote API
 * descriptor, and delegates the call with the same arguments.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow

/**
 * eid identifies the entity, and initialized goes to BaseEntity unchanged, with
 * ContentStorageService::class as the entity type.
 */
public class ContentStorageServiceGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: ContentStorageServiceGeneratedSchema) : BaseEntity(eid, ContentStorageService::class, initialized), ContentStorageService {
  /**
   * If the stored value has another type, the getter throws at the cast; a null result would also
   * fail, since UID is non-null.
   */
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  public override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value)
  public override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.providerAttr, value)
  /**
   * This is the only nullable property of the four, so a null value passes the cast instead of
   * throwing.
   */
  public override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)
  /**
   * getKernel reads the kernel from the coroutine context, so these methods must run in a
   * coroutine that carries one. Resolution happens on every call, and nothing is cached here.
   */
  override suspend fun createBlob(blob: Blob, charset: fleet.api.DetectedCharset?): fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle = resolve(getKernel(coroutineContext), fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl).createBlob(blob, charset)
  override suspend fun createFileList(files: List<fleet.api.workspace.document.ContentStorageApi.FileListEntry>): fleet.api.workspace.document.ContentStorageApi.CommitObjectHandle = resolve(getKernel(coroutineContext), fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl).createFileList(files)
  override suspend fun readBlob(handle: fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle): fleet.rpc.core.Blob = resolve(getKernel(coroutineContext), fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl).readBlob(handle)
  /**
   * The flow from the resolved service is returned as is; collecting it is left to the caller.
   */
  override suspend fun readFileHistory(file: fleet.api.FileAddress): Flow<fleet.api.workspace.document.ContentStorageApi.FileListEntry> = resolve(getKernel(coroutineContext), fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl).readFileHistory(file)
  override suspend fun readString(handle: fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle): kotlin.String = resolve(getKernel(coroutineContext), fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl).readString(handle)
}
