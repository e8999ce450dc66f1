/*
 * Describes the remote file-system service `FsService` so it can be called over RPC.
 * `getSignature` gives each method name a signature: its parameter names and kinds, and its return
 * kind, each backed by a kotlinx.serialization serializer. `call` sends an incoming call by that
 * same name to a real `FsService`, casting each positional argument. The two `when` blocks share
 * an unchecked contract: the order of the `ParameterDescriptor` entries for a method must match
 * the `args` indices that `call` casts. So adding, removing or reordering a parameter means
 * editing both blocks in step. A name that is in neither block makes either method throw
 * `IllegalStateException` through `error`, with `apiFqn` in the message.
 */
package fleet.common

import fleet.api.FileAttributes
import fleet.api.FileInfo
import fleet.api.FsdGreeting
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * A stateless singleton, so one shared instance serves every caller. Its only inputs are the
 * method name, the argument array and the `impl` or `proxy` passed in.
 */
public object FsServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FsService> {
    /**
     * Builds a fresh `RpcSignature` on each lookup, with `functionName` repeating the `when` key.
     * Plain values use `RemoteKind.Data`. `readFile` and `readFileWithAttributes` take a
     * `SendChannel` whose elements are each an `RpcResult<Blob, IOError>`, so every chunk can
     * carry either data or an error. `writeFile` and `createFile` take a `ReceiveChannel` of raw
     * `Blob`s and return a `Deferred` result. `createFile`'s channel is the only one flagged
     * `true`, and `call` casts that one to a nullable `ReceiveChannel`. Most results are wrapped
     * as `RpcResult<T, IOError>`. The exceptions are `getGreeting`, `cachesDir`, `userHome` (a
     * nullable path) and `createTempDir`, which return bare values. For example, `"delete"` yields
     * parameters `(path, recursive)` and a return of `RpcResult<Unit, IOError>`.
     */
    override fun getSignature(methodName: String): RpcSignature = when(methodName) {
        "getGreeting" -> RpcSignature(
            functionName = "getGreeting",
            parameters = arrayOf(),
            returnType = RemoteKind.Data(FsdGreeting.serializer())
        )
        "readFileWithAttributes" -> RpcSignature(
            functionName = "readFileWithAttributes",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("byteStream", RemoteKind.SendChannel(RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.Blob.serializer(), fleet.api.IOError.serializer())), false))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(FileAttributes.serializer(), fleet.api.IOError.serializer()))
        )
        "listDirectory" -> RpcSignature(
            functionName = "listDirectory",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("withAttrs", RemoteKind.Data(kotlin.Boolean.serializer())),
                ParameterDescriptor("readSymlinks", RemoteKind.Data(kotlin.Boolean.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(ListSerializer(FileInfo.serializer()), fleet.api.IOError.serializer()))
        )
        "canonicalize" -> RpcSignature(
            functionName = "canonicalize",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.api.ProtocolPath.serializer(), fleet.api.IOError.serializer()))
        )
        "writeFile" -> RpcSignature(
            functionName = "writeFile",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("byteStream", RemoteKind.ReceiveChannel(RemoteKind.Data(fleet.rpc.core.Blob.serializer()), false)),
                ParameterDescriptor("expectedHash", RemoteKind.Data(fleet.rpc.core.Blob.serializer().nullable)),
                ParameterDescriptor("openMode", RemoteKind.Data(fleet.api.OpenMode.serializer()))
            ),
            returnType = RemoteKind.Deferred(RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.Blob.serializer(), fleet.api.IOError.serializer())), false)
        )
        "delete" -> RpcSignature(
            functionName = "delete",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("recursive", RemoteKind.Data(kotlin.Boolean.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "createDirectoryAll" -> RpcSignature(
            functionName = "createDirectoryAll",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "readFile" -> RpcSignature(
            functionName = "readFile",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("byteStream", RemoteKind.SendChannel(RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.Blob.serializer(), fleet.api.IOError.serializer())), false))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "fileHash" -> RpcSignature(
            functionName = "fileHash",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.Blob.serializer(), fleet.api.IOError.serializer()))
        )
        "cachesDir" -> RpcSignature(
            functionName = "cachesDir",
            parameters = arrayOf(),
            returnType = RemoteKind.Data(fleet.api.ProtocolPath.serializer().nullable)
        )
        "copyFile" -> RpcSignature(
            functionName = "copyFile",
            parameters = arrayOf(
                ParameterDescriptor("source", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("target", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("openMode", RemoteKind.Data(fleet.api.OpenMode.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "userHome" -> RpcSignature(
            functionName = "userHome",
            parameters = arrayOf(),
            returnType = RemoteKind.Data(fleet.api.ProtocolPath.serializer().nullable)
        )
        "moveFile" -> RpcSignature(
            functionName = "moveFile",
            parameters = arrayOf(
                ParameterDescriptor("source", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("target", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("openMode", RemoteKind.Data(fleet.api.OpenMode.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "detectCharset" -> RpcSignature(
            functionName = "detectCharset",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.api.DetectedCharset.serializer(), fleet.api.IOError.serializer()))
        )
        "writeFileAttributes" -> RpcSignature(
            functionName = "writeFileAttributes",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("followSymlinks", RemoteKind.Data(kotlin.Boolean.serializer())),
                ParameterDescriptor("attributes", RemoteKind.Data(fleet.api.NativeFileAttributes.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "createTempDir" -> RpcSignature(
            functionName = "createTempDir",
            parameters = arrayOf(),
            returnType = RemoteKind.Data(fleet.api.ProtocolPath.serializer())
        )
        "setExecutable" -> RpcSignature(
            functionName = "setExecutable",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("executable", RemoteKind.Data(kotlin.Boolean.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "createFile" -> RpcSignature(
            functionName = "createFile",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("byteStream", RemoteKind.ReceiveChannel(RemoteKind.Data(fleet.rpc.core.Blob.serializer()), true))
            ),
            returnType = RemoteKind.Deferred(RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer())), false)
        )
        "fileAttributes" -> RpcSignature(
            functionName = "fileAttributes",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("followSymlinks", RemoteKind.Data(kotlin.Boolean.serializer())),
                ParameterDescriptor("withXAttrs", RemoteKind.Data(kotlin.Boolean.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(FileAttributes.serializer(), fleet.api.IOError.serializer()))
        )
        "copyDirectory" -> RpcSignature(
            functionName = "copyDirectory",
            parameters = arrayOf(
                ParameterDescriptor("source", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("target", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), fleet.api.IOError.serializer()))
        )
        "readSymlink" -> RpcSignature(
            functionName = "readSymlink",
            parameters = arrayOf(
                ParameterDescriptor("path", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.api.ProtocolPath.serializer(), fleet.api.IOError.serializer()))
        )
        "sameFile" -> RpcSignature(
            functionName = "sameFile",
            parameters = arrayOf(
                ParameterDescriptor("source", RemoteKind.Data(fleet.api.ProtocolPath.serializer())),
                ParameterDescriptor("target", RemoteKind.Data(fleet.api.ProtocolPath.serializer()))
            ),
            returnType = RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Boolean.serializer(), fleet.api.IOError.serializer()))
        )
        else -> error("$apiFqn does not have method $methodName")
    }

    /**
     * Dispatches by name and returns whatever the `impl` method returns, typed as `Any?`. The
     * caller must supply `args` in exactly the order `getSignature` lists, already decoded to the
     * declared types. For example, `"copyFile"` with `[source, target, openMode]` becomes
     * `impl.copyFile(args[0], args[1], args[2])`. An argument of the wrong class throws
     * `ClassCastException`, and a short array throws `ArrayIndexOutOfBoundsException`. Because of
     * type erasure, the casts to `SendChannel<...>` and `ReceiveChannel<...>` check only the raw
     * channel type, so a wrong element type surfaces later, when an element is used. A `null`
     * passes only the casts to nullable types: the expected hash of `writeFile` and the channel of
     * `createFile`.
     */
    override suspend fun call(impl: FsService, methodName: String, args: Array<Any?>): Any? = when(methodName) {
        "getGreeting" -> impl.getGreeting()
        "readFileWithAttributes" -> impl.readFileWithAttributes(args[0] as fleet.api.ProtocolPath, args[1] as kotlinx.coroutines.channels.SendChannel<fleet.api.RpcResult<fleet.rpc.core.Blob, fleet.api.IOError>>)
        "listDirectory" -> impl.listDirectory(args[0] as fleet.api.ProtocolPath, args[1] as kotlin.Boolean, args[2] as kotlin.Boolean)
        "canonicalize" -> impl.canonicalize(args[0] as fleet.api.ProtocolPath)
        "writeFile" -> impl.writeFile(args[0] as fleet.api.ProtocolPath, args[1] as kotlinx.coroutines.channels.ReceiveChannel<fleet.rpc.core.Blob>, args[2] as fleet.rpc.core.Blob?, args[3] as fleet.api.OpenMode)
        "delete" -> impl.delete(args[0] as fleet.api.ProtocolPath, args[1] as kotlin.Boolean)
        "createDirectoryAll" -> impl.createDirectoryAll(args[0] as fleet.api.ProtocolPath)
        "readFile" -> impl.readFile(args[0] as fleet.api.ProtocolPath, args[1] as kotlinx.coroutines.channels.SendChannel<fleet.api.RpcResult<fleet.rpc.core.Blob, fleet.api.IOError>>)
        "fileHash" -> impl.fileHash(args[0] as fleet.api.ProtocolPath)
        "cachesDir" -> impl.cachesDir()
        "copyFile" -> impl.copyFile(args[0] as fleet.api.ProtocolPath, args[1] as fleet.api.ProtocolPath, args[2] as fleet.api.OpenMode)
        "userHome" -> impl.userHome()
        "moveFile" -> impl.moveFile(args[0] as fleet.api.ProtocolPath, args[1] as fleet.api.ProtocolPath, args[2] as fleet.api.OpenMode)
        "detectCharset" -> impl.detectCharset(args[0] as fleet.api.ProtocolPath)
        "writeFileAttributes" -> impl.writeFileAttributes(args[0] as fleet.api.ProtocolPath, args[1] as kotlin.Boolean, args[2] as fleet.api.NativeFileAttributes)
        "createTempDir" -> impl.createTempDir()
        "setExecutable" -> impl.setExecutable(args[0] as fleet.api.ProtocolPath, args[1] as kotlin.Boolean)
        "createFile" -> impl.createFile(args[0] as fleet.api.ProtocolPath, args[1] as kotlinx.coroutines.channels.ReceiveChannel<fleet.rpc.core.Blob>?)
        "fileAttributes" -> impl.fileAttributes(args[0] as fleet.api.ProtocolPath, args[1] as kotlin.Boolean, args[2] as kotlin.Boolean)
        "copyDirectory" -> impl.copyDirectory(args[0] as fleet.api.ProtocolPath, args[1] as fleet.api.ProtocolPath)
        "readSymlink" -> impl.readSymlink(args[0] as fleet.api.ProtocolPath)
        "sameFile" -> impl.sameFile(args[0] as fleet.api.ProtocolPath, args[1] as fleet.api.ProtocolPath)
        else -> error("$apiFqn does not have method $methodName")
    }

    /**
     * Returns an `FsService` backed by `FsServiceClientStub`, which is given the `proxy` function.
     * The proxy takes a method name and a positional argument array, the same shape that `call`
     * consumes. The names and argument order it receives therefore have to line up with the keys
     * and descriptor order above.
     */
    override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): FsService =
        FsServiceClientStub(proxy)

    /**
     * A getter that returns the same constant string on every read. Both `else` branches put it
     * into their error messages, so an unknown method name is reported as, for example,
     * "fleet.common.FsService does not have method foo".
     */
    override val apiFqn: String get() = "fleet.common.FsService"
}
