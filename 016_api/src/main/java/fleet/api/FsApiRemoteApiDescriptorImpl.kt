package fleet.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [FsApi] to the rpc layer: the wire shape of each method, dispatch to an implementation, and a client stub. */
@Suppress("UNCHECKED_CAST")
object FsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FsApi> {
  override val apiFqn: String = "fleet.api.FsApi"

  private val path = ProtocolPath.serializer()
  private val ioError = IOError.serializer()
  private fun <T> result(value: KSerializer<T>) = RemoteKind.Data(RpcResult.serializer(value, ioError))
  private fun data(s: KSerializer<*>) = RemoteKind.Data(s)
  private fun p(name: String, kind: RemoteKind) = ParameterDescriptor(name, kind)
  private val pathParam = p("path", data(path))
  private val blobChunks = RemoteKind.SendChannel(result(BlobSerializer))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getGreeting" -> RpcSignature(methodName, arrayOf(), data(FsdGreeting.serializer()))
    "userHome", "cachesDir" -> RpcSignature(methodName, arrayOf(), data(path.nullable))
    "createTempDir" -> RpcSignature(methodName, arrayOf(), data(path))
    "fileAttributes" -> RpcSignature(methodName, arrayOf(pathParam, p("followSymlinks", data(Boolean.serializer())),
                                                         p("withXAttrs", data(Boolean.serializer()))), result(FileAttributes.serializer()))
    "writeFileAttributes" -> RpcSignature(methodName, arrayOf(pathParam, p("followSymlinks", data(Boolean.serializer())),
                                                              p("attributes", data(NativeFileAttributes.serializer()))), result(Unit.serializer()))
    "listDirectory" -> RpcSignature(methodName, arrayOf(pathParam, p("withAttrs", data(Boolean.serializer())),
                                                        p("readSymlinks", data(Boolean.serializer()))), result(ListSerializer(FileInfo.serializer())))
    "canonicalize", "readSymlink" -> RpcSignature(methodName, arrayOf(pathParam), result(path))
    "sameFile" -> RpcSignature(methodName, arrayOf(p("source", data(path)), p("target", data(path))), result(Boolean.serializer()))
    "detectCharset" -> RpcSignature(methodName, arrayOf(pathParam), result(DetectedCharset.serializer()))
    "fileHash" -> RpcSignature(methodName, arrayOf(pathParam), result(BlobSerializer))
    "readFile" -> RpcSignature(methodName, arrayOf(pathParam, p("byteStream", blobChunks)), result(Unit.serializer()))
    "readFileWithAttributes" -> RpcSignature(methodName, arrayOf(pathParam, p("byteStream", blobChunks)), result(FileAttributes.serializer()))
    "writeFile" -> RpcSignature(methodName, arrayOf(pathParam, p("byteStream", RemoteKind.ReceiveChannel(data(BlobSerializer))),
                                                    p("expectedHash", data(BlobSerializer.nullable)), p("openMode", data(OpenMode.serializer()))),
                                RemoteKind.Deferred(result(BlobSerializer)))
    "createFile" -> RpcSignature(methodName, arrayOf(pathParam, p("byteStream", RemoteKind.ReceiveChannel(data(BlobSerializer)))),
                                 RemoteKind.Deferred(result(Unit.serializer())))
    "createDirectoryAll" -> RpcSignature(methodName, arrayOf(pathParam), result(Unit.serializer()))
    "delete" -> RpcSignature(methodName, arrayOf(pathParam, p("recursive", data(Boolean.serializer()))), result(Unit.serializer()))
    "moveFile", "copyFile" -> RpcSignature(methodName, arrayOf(p("source", data(path)), p("target", data(path)),
                                                               p("openMode", data(OpenMode.serializer()))), result(Unit.serializer()))
    "copyDirectory" -> RpcSignature(methodName, arrayOf(p("source", data(path)), p("target", data(path))), result(Unit.serializer()))
    "setExecutable" -> RpcSignature(methodName, arrayOf(pathParam, p("executable", data(Boolean.serializer()))), result(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: FsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getGreeting" -> impl.getGreeting()
    "userHome" -> impl.userHome()
    "cachesDir" -> impl.cachesDir()
    "createTempDir" -> impl.createTempDir()
    "fileAttributes" -> impl.fileAttributes(args[0] as ProtocolPath, args[1] as Boolean, args[2] as Boolean)
    "writeFileAttributes" -> impl.writeFileAttributes(args[0] as ProtocolPath, args[1] as Boolean, args[2] as NativeFileAttributes)
    "listDirectory" -> impl.listDirectory(args[0] as ProtocolPath, args[1] as Boolean, args[2] as Boolean)
    "canonicalize" -> impl.canonicalize(args[0] as ProtocolPath)
    "readSymlink" -> impl.readSymlink(args[0] as ProtocolPath)
    "sameFile" -> impl.sameFile(args[0] as ProtocolPath, args[1] as ProtocolPath)
    "detectCharset" -> impl.detectCharset(args[0] as ProtocolPath)
    "fileHash" -> impl.fileHash(args[0] as ProtocolPath)
    "readFile" -> impl.readFile(args[0] as ProtocolPath, args[1] as SendChannel<RpcResult<Blob, IOError>>)
    "readFileWithAttributes" -> impl.readFileWithAttributes(args[0] as ProtocolPath, args[1] as SendChannel<RpcResult<Blob, IOError>>)
    "writeFile" -> impl.writeFile(args[0] as ProtocolPath, args[1] as ReceiveChannel<Blob>, args[2] as Blob?, args[3] as OpenMode)
    "createFile" -> impl.createFile(args[0] as ProtocolPath, args[1] as ReceiveChannel<Blob>?)
    "createDirectoryAll" -> impl.createDirectoryAll(args[0] as ProtocolPath)
    "delete" -> impl.delete(args[0] as ProtocolPath, args[1] as Boolean)
    "moveFile" -> impl.moveFile(args[0] as ProtocolPath, args[1] as ProtocolPath, args[2] as OpenMode)
    "copyFile" -> impl.copyFile(args[0] as ProtocolPath, args[1] as ProtocolPath, args[2] as OpenMode)
    "copyDirectory" -> impl.copyDirectory(args[0] as ProtocolPath, args[1] as ProtocolPath)
    "setExecutable" -> impl.setExecutable(args[0] as ProtocolPath, args[1] as Boolean)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): FsApi = object : FsApi {
    override suspend fun getGreeting() = proxy("getGreeting", arrayOf()) as FsdGreeting
    override suspend fun userHome() = proxy("userHome", arrayOf()) as ProtocolPath?
    override suspend fun cachesDir() = proxy("cachesDir", arrayOf()) as ProtocolPath?
    override suspend fun createTempDir() = proxy("createTempDir", arrayOf()) as ProtocolPath
    override suspend fun fileAttributes(path: ProtocolPath, followSymlinks: Boolean, withXAttrs: Boolean) =
      proxy("fileAttributes", arrayOf(path, followSymlinks, withXAttrs)) as RpcResult<FileAttributes, IOError>
    override suspend fun writeFileAttributes(path: ProtocolPath, followSymlinks: Boolean, attributes: NativeFileAttributes) =
      proxy("writeFileAttributes", arrayOf(path, followSymlinks, attributes)) as RpcResult<Unit, IOError>
    override suspend fun listDirectory(path: ProtocolPath, withAttrs: Boolean, readSymlinks: Boolean) =
      proxy("listDirectory", arrayOf(path, withAttrs, readSymlinks)) as RpcResult<List<FileInfo>, IOError>
    override suspend fun canonicalize(path: ProtocolPath) = proxy("canonicalize", arrayOf(path)) as RpcResult<ProtocolPath, IOError>
    override suspend fun readSymlink(path: ProtocolPath) = proxy("readSymlink", arrayOf(path)) as RpcResult<ProtocolPath, IOError>
    override suspend fun sameFile(source: ProtocolPath, target: ProtocolPath) = proxy("sameFile", arrayOf(source, target)) as RpcResult<Boolean, IOError>
    override suspend fun detectCharset(path: ProtocolPath) = proxy("detectCharset", arrayOf(path)) as RpcResult<DetectedCharset, IOError>
    override suspend fun fileHash(path: ProtocolPath) = proxy("fileHash", arrayOf(path)) as RpcResult<Blob, IOError>
    override suspend fun readFile(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>) =
      proxy("readFile", arrayOf(path, byteStream)) as RpcResult<Unit, IOError>
    override suspend fun readFileWithAttributes(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>) =
      proxy("readFileWithAttributes", arrayOf(path, byteStream)) as RpcResult<FileAttributes, IOError>
    override suspend fun writeFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode) =
      proxy("writeFile", arrayOf(path, byteStream, expectedHash, openMode)) as Deferred<RpcResult<Blob, IOError>>
    override suspend fun createFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>?) =
      proxy("createFile", arrayOf(path, byteStream)) as Deferred<RpcResult<Unit, IOError>>
    override suspend fun createDirectoryAll(path: ProtocolPath) = proxy("createDirectoryAll", arrayOf(path)) as RpcResult<Unit, IOError>
    override suspend fun delete(path: ProtocolPath, recursive: Boolean) = proxy("delete", arrayOf(path, recursive)) as RpcResult<Unit, IOError>
    override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode) =
      proxy("moveFile", arrayOf(source, target, openMode)) as RpcResult<Unit, IOError>
    override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode) =
      proxy("copyFile", arrayOf(source, target, openMode)) as RpcResult<Unit, IOError>
    override suspend fun copyDirectory(source: ProtocolPath, target: ProtocolPath) =
      proxy("copyDirectory", arrayOf(source, target)) as RpcResult<Unit, IOError>
    override suspend fun setExecutable(path: ProtocolPath, executable: Boolean) =
      proxy("setExecutable", arrayOf(path, executable)) as RpcResult<Unit, IOError>
  }
}
