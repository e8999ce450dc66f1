/*
 * Implements DocumentService without resolving any API of its own. Each method packs its
 * parameters into an array in declaration order and passes that array, with the method's name, to
 * the supplied suspend handler. Whatever the handler returns is cast back to the declared return
 * type. The entity members come from the DetachedServiceEntity delegate.
 */
package fleet.common

import fleet.api.workspace.document.DocumentApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.util.UID

// Forwards every call to the invocation handler as a method name plus its arguments
class DocumentServiceClientStub(
    val invocationHandler: suspend (method: String, arguments: Array<Any?>) -> Any?
) : DocumentService, ServiceEntity<DocumentApi> by DetachedServiceEntity() {
    /**
     * The cast to Unit throws ClassCastException if the handler returns anything other than Unit.
     */
    override suspend fun autoSaveAll() {
        return invocationHandler("autoSaveAll", arrayOf()) as Unit
    }

    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? {
        return invocationHandler("move", arrayOf(documentId, newAddress, force)) as IOError?
    }

    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, out IOError> {
        // Generic type arguments are erased, so this cast checks only for RpcResult. A wrong
        // payload type fails later, where the value is used.
        return invocationHandler("openBinaryFile", arrayOf(fileAddress)) as RpcResult<UID, out IOError>
    }

    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, out IOError> {
        return invocationHandler("openTextFile", arrayOf(fileAddress)) as RpcResult<UID, out IOError>
    }

    override suspend fun reload(documentId: DocumentFileId): IOError? {
        return invocationHandler("reload", arrayOf(documentId)) as IOError?
    }

    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? {
        return invocationHandler("save", arrayOf(documentId, mode, ignoreConflicts)) as IOError?
    }
}
