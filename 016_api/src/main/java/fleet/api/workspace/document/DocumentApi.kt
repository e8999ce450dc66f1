package fleet.api.workspace.document

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Opens files as documents, and saves, reloads and moves them. */
@Rpc
interface DocumentApi : RemoteApi<Unit> {
  /** Opens a text file; the result is the uid of its document. */
  suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError>
  suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError>
  suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError?
  suspend fun reload(documentId: DocumentFileId): IOError?
  suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError?
  suspend fun autoSaveAll()

  companion object : ApiKey<DocumentApi> by ApiKey.build(DocumentApiRemoteApiDescriptorImpl)
}

/** Describes [DocumentApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object DocumentApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentApi> {
  override val apiFqn: String = "fleet.api.workspace.document.DocumentApi"
  private val id = ParameterDescriptor("documentId", RemoteKind.Data(DocumentFileId.serializer()))
  private val address = ParameterDescriptor("fileAddress", RemoteKind.Data(FileAddress.serializer()))
  private val opened = RemoteKind.Data(RpcResult.serializer(UID.serializer(), IOError.serializer()))
  private val error = RemoteKind.Data(IOError.serializer().nullable)

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "openTextFile", "openBinaryFile" -> RpcSignature(methodName, arrayOf(address), opened)
    "save" -> RpcSignature(methodName, arrayOf(id, ParameterDescriptor("mode", RemoteKind.Data(OpenMode.serializer())),
                                               ParameterDescriptor("ignoreConflicts", RemoteKind.Data(Boolean.serializer()))), error)
    "reload" -> RpcSignature(methodName, arrayOf(id), error)
    "move" -> RpcSignature(methodName, arrayOf(id, ParameterDescriptor("newAddress", RemoteKind.Data(FileAddress.serializer())),
                                               ParameterDescriptor("force", RemoteKind.Data(Boolean.serializer()))), error)
    "autoSaveAll" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DocumentApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "openTextFile" -> impl.openTextFile(args[0] as FileAddress)
    "openBinaryFile" -> impl.openBinaryFile(args[0] as FileAddress)
    "save" -> impl.save(args[0] as DocumentFileId, args[1] as OpenMode, args[2] as Boolean)
    "reload" -> impl.reload(args[0] as DocumentFileId)
    "move" -> impl.move(args[0] as DocumentFileId, args[1] as FileAddress, args[2] as Boolean)
    "autoSaveAll" -> impl.autoSaveAll()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): DocumentApi = object : DocumentApi {
    override suspend fun openTextFile(fileAddress: FileAddress) = proxy("openTextFile", arrayOf(fileAddress)) as RpcResult<UID, IOError>
    override suspend fun openBinaryFile(fileAddress: FileAddress) = proxy("openBinaryFile", arrayOf(fileAddress)) as RpcResult<UID, IOError>
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean) =
      proxy("save", arrayOf(documentId, mode, ignoreConflicts)) as IOError?
    override suspend fun reload(documentId: DocumentFileId) = proxy("reload", arrayOf(documentId)) as IOError?
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean) =
      proxy("move", arrayOf(documentId, newAddress, force)) as IOError?
    override suspend fun autoSaveAll() { proxy("autoSaveAll", arrayOf()) }
  }
}
