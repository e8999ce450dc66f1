package fleet.api.workspace.document

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Keeps contents of files (blobs) and lists of them (commits), so that earlier versions of files can be read back. */
@Rpc
interface ContentStorageApi : RemoteApi<Unit> {
  /** A stored content: its [id], its hash, its charset and the order in which it was stored. */
  @Serializable
  data class BlobObjectHandle(
    val id: UID,
    @Serializable(with = BlobSerializer::class) val fileHash: Blob,
    val charset: DetectedCharset,
    val index: Long,
  ) : Comparable<BlobObjectHandle> {
    /** Contents compare by the order in which they were stored. */
    override fun compareTo(other: BlobObjectHandle): Int = index.compareTo(other.index)
  }

  @Serializable
  data class CommitObjectHandle(val id: UID)

  /**
   * A file in a commit, with its content (null when it did not exist) and the version of its document
   * that the content was taken from, when known.
   */
  @Serializable
  data class FileListEntry(
    val fileAddress: FileAddress,
    val content: BlobObjectHandle?,
    val isEdited: Boolean? = null,
    val documentVersion: Long? = null,
  ) {
    /** The content of an entry that has one (as the entries of a file's history do). */
    val blob: BlobObjectHandle get() = content ?: error("$fileAddress has no content in this entry")
  }

  suspend fun createBlob(blob: Blob, charset: DetectedCharset?): BlobObjectHandle
  suspend fun readString(handle: BlobObjectHandle): String
  suspend fun readBlob(handle: BlobObjectHandle): Blob
  suspend fun createFileList(files: List<FileListEntry>): CommitObjectHandle
  /** The entries of [file] in the commits, newest first. */
  suspend fun readFileHistory(file: FileAddress): Flow<FileListEntry>

  companion object : ApiKey<ContentStorageApi> by ApiKey.build(ContentStorageApiRemoteApiDescriptorImpl)
}

/** Describes [ContentStorageApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object ContentStorageApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ContentStorageApi> {
  override val apiFqn: String = "fleet.api.workspace.document.ContentStorageApi"
  private val handle = ParameterDescriptor("handle", RemoteKind.Data(ContentStorageApi.BlobObjectHandle.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "createBlob" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("blob", RemoteKind.Data(BlobSerializer)),
                                                     ParameterDescriptor("charset", RemoteKind.Data(DetectedCharset.serializer().nullable))),
                                 RemoteKind.Data(ContentStorageApi.BlobObjectHandle.serializer()))
    "readString" -> RpcSignature(methodName, arrayOf(handle), RemoteKind.Data(String.serializer()))
    "readBlob" -> RpcSignature(methodName, arrayOf(handle), RemoteKind.Data(BlobSerializer))
    "createFileList" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("files", RemoteKind.Data(ListSerializer(ContentStorageApi.FileListEntry.serializer())))),
                                     RemoteKind.Data(ContentStorageApi.CommitObjectHandle.serializer()))
    "readFileHistory" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("file", RemoteKind.Data(FileAddress.serializer()))),
                                      RemoteKind.Flow(RemoteKind.Data(ContentStorageApi.FileListEntry.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ContentStorageApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "createBlob" -> impl.createBlob(args[0] as Blob, args[1] as DetectedCharset?)
    "readString" -> impl.readString(args[0] as ContentStorageApi.BlobObjectHandle)
    "readBlob" -> impl.readBlob(args[0] as ContentStorageApi.BlobObjectHandle)
    "createFileList" -> impl.createFileList(args[0] as List<ContentStorageApi.FileListEntry>)
    "readFileHistory" -> impl.readFileHistory(args[0] as FileAddress)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ContentStorageApi = object : ContentStorageApi {
    override suspend fun createBlob(blob: Blob, charset: DetectedCharset?) = proxy("createBlob", arrayOf(blob, charset)) as ContentStorageApi.BlobObjectHandle
    override suspend fun readString(handle: ContentStorageApi.BlobObjectHandle) = proxy("readString", arrayOf(handle)) as String
    override suspend fun readBlob(handle: ContentStorageApi.BlobObjectHandle) = proxy("readBlob", arrayOf(handle)) as Blob
    override suspend fun createFileList(files: List<ContentStorageApi.FileListEntry>) =
      proxy("createFileList", arrayOf(files)) as ContentStorageApi.CommitObjectHandle
    override suspend fun readFileHistory(file: FileAddress) = proxy("readFileHistory", arrayOf(file)) as Flow<ContentStorageApi.FileListEntry>
  }
}
