/*
 * Presents a DocumentService as a database entity. Its four properties read and write attributes
 * whose ids are held by the DocumentServiceGeneratedSchema passed in. Its document operations
 * forward to a DocumentApi, found through the kernel taken from the calling coroutine's context.
 * Instances are built by that schema's create method, which passes itself as entitySchema.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApi
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

/**
 * eid and initialized go unchanged to BaseEntity, together with DocumentService::class as the
 * entity type.
 */
class DocumentServiceGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: DocumentServiceGeneratedSchema
) : BaseEntity(eid, DocumentService::class, initialized), DocumentService {
    /**
     * The getter casts to a non-null UID, so a null or differently typed stored value fails at
     * read time.
     */
    override var uid: UID
        get() = RTget(entitySchema.uidAttr) as UID
        set(value) {
            RTset(entitySchema.uidAttr, value)
        }
    override var api: String
        get() = RTget(entitySchema.apiAttr) as String
        set(value) {
            RTset(entitySchema.apiAttr, value)
        }
    override var provider: ServiceProviderEntity
        get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
        set(value) {
            RTset(entitySchema.providerAttr, value)
        }
    /**
     * Unlike the other three properties, this cast is nullable, so a null stored value reads as
     * null instead of failing.
     */
    override var sourceOfTruth: ServiceEntity2?
        get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
        set(value) {
            RTset(entitySchema.sourceOfTruthAttr, value)
        }

    // Each call is delegated to the DocumentApi resolved through the current kernel
    override suspend fun autoSaveAll(): Unit {
        // resolve runs again on every call and nothing is cached, so the target follows whatever
        // kernel the caller's context holds. The cast throws if resolve returns something that is
        // not a DocumentApi.
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).autoSaveAll()
    }

    override suspend fun move(
        documentId: DocumentFileId,
        newAddress: FileAddress,
        force: Boolean
    ): IOError? {
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).move(documentId, newAddress, force)
    }

    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, out IOError> {
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).openBinaryFile(fileAddress)
    }

    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, out IOError> {
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).openTextFile(fileAddress)
    }

    override suspend fun reload(documentId: DocumentFileId): IOError? {
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).reload(documentId)
    }

    override suspend fun save(
        documentId: DocumentFileId,
        mode: OpenMode,
        ignoreConflicts: Boolean
    ): IOError? {
        // The arguments pass through unchanged and in order, and the returned IOError, or null,
        // reaches the caller as is.
        return (this.resolve(getKernel(coroutineContext), DocumentApiRemoteApiDescriptorImpl) as DocumentApi).save(documentId, mode, ignoreConflicts)
    }

}
