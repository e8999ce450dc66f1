/*
 * Describes the remote interface of DocumentService to an RPC layer: getSignature gives each
 * method's parameter and result serializers, call runs an incoming invocation on a local
 * implementation, and clientStub wraps a proxy function for the calling side. Both when blocks
 * list the same six method names, and the parameter order in each signature matches the args index
 * that call reads, so the two must be changed together. Any other name throws
 * IllegalStateException in both. The object holds no state.
 */
package fleet.common

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlinx.serialization.serializer

internal object DocumentServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentService> {
  /**
   * A new RpcSignature is built on every lookup, and every parameter and result is described as
   * RemoteKind.Data with a kotlinx serializer.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "openTextFile" -> {
        // The result is an RpcResult of UID or IOError, so an open failure is sent back as data
        // rather than as a thrown exception.
        RpcSignature(
          methodName = "openTextFile",
          parameters = arrayOf(
            ParameterDescriptor(
              parameterName = "fileAddress",
              kind = RemoteKind.Data(serializer<FileAddress>())
            ),
          ),
          callType = RemoteKind.Data(serializer<RpcResult<UID, IOError>>())
        )
      }
      "autoSaveAll" -> {
        // autoSaveAll has an empty parameter array, and its result is serialized as Unit.
        RpcSignature(
          methodName = "autoSaveAll",
          parameters = arrayOf(),
          callType = RemoteKind.Data(serializer<Unit>())
        )
      }
      "save" -> {
        // The result serializer is for a nullable IOError, so the reply may be null; move and
        // reload use the same result type.
        RpcSignature(
          methodName = "save",
          parameters = arrayOf(
            ParameterDescriptor(
              parameterName = "documentId",
              kind = RemoteKind.Data(serializer<DocumentFileId>())
            ),
            ParameterDescriptor(
              parameterName = "mode",
              kind = RemoteKind.Data(serializer<OpenMode>())
            ),
            ParameterDescriptor(
              parameterName = "ignoreConflicts",
              kind = RemoteKind.Data(serializer<Boolean>())
            ),
          ),
          callType = RemoteKind.Data(serializer<IOError?>())
        )
      }
      "reload" -> {
        RpcSignature(
          methodName = "reload",
          parameters = arrayOf(
            ParameterDescriptor(
              parameterName = "documentId",
              kind = RemoteKind.Data(serializer<DocumentFileId>())
            ),
          ),
          callType = RemoteKind.Data(serializer<IOError?>())
        )
      }
      "openBinaryFile" -> {
        RpcSignature(
          methodName = "openBinaryFile",
          parameters = arrayOf(
            ParameterDescriptor(
              parameterName = "fileAddress",
              kind = RemoteKind.Data(serializer<FileAddress>())
            ),
          ),
          callType = RemoteKind.Data(serializer<RpcResult<UID, IOError>>())
        )
      }
      "move" -> {
        RpcSignature(
          methodName = "move",
          parameters = arrayOf(
            ParameterDescriptor(
              parameterName = "documentId",
              kind = RemoteKind.Data(serializer<DocumentFileId>())
            ),
            ParameterDescriptor(
              parameterName = "newAddress",
              kind = RemoteKind.Data(serializer<FileAddress>())
            ),
            ParameterDescriptor(
              parameterName = "force",
              kind = RemoteKind.Data(serializer<Boolean>())
            ),
          ),
          callType = RemoteKind.Data(serializer<IOError?>())
        )
      }
      else -> throw IllegalStateException("fleet.common.DocumentService does not have method ${methodName}")
    }

  /**
   * args must already hold values of the types the matching signature lists. Each value is cast by
   * position, so for save args[0] is documentId, args[1] is mode and args[2] is ignoreConflicts. A
   * short array or a value of the wrong type fails with an index or cast exception.
   */
  override suspend fun call(
    impl: DocumentService,
    methodName: String,
    args: Array<Any?>,
  ): Any? =
    when (methodName) {
      "openTextFile" -> {
        (impl as DocumentApi).openTextFile(
          fileAddress = args[0] as FileAddress,
        )
      }
      "autoSaveAll" -> {
        (impl as DocumentApi).autoSaveAll()
      }
      "save" -> {
        (impl as DocumentApi).save(
          documentId = args[0] as DocumentFileId,
          mode = args[1] as OpenMode,
          ignoreConflicts = args[2] as Boolean,
        )
      }
      "reload" -> {
        (impl as DocumentApi).reload(
          documentId = args[0] as DocumentFileId,
        )
      }
      "openBinaryFile" -> {
        (impl as DocumentApi).openBinaryFile(
          fileAddress = args[0] as FileAddress,
        )
      }
      "move" -> {
        (impl as DocumentApi).move(
          documentId = args[0] as DocumentFileId,
          newAddress = args[1] as FileAddress,
          force = args[2] as Boolean,
        )
      }
      else -> throw IllegalStateException("fleet.common.DocumentService does not have method ${methodName}")
    }

  /**
   * The proxy takes a method name and an argument array, the same pair that call consumes on the
   * receiving side.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DocumentService = DocumentServiceClientStub(proxy)

  /**
   * The same qualified name appears in the error messages of getSignature and call.
   */
  override val apiFqn: String
    get() = "fleet.common.DocumentService"
}
