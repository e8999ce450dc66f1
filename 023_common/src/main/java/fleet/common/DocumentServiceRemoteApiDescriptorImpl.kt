/*
 * Describes the remote DocumentService API to the RPC layer and routes calls by method name.
 * getSignature gives each method's parameter names, the serializers for its arguments and the
 * serializer for its return value. call unpacks a positional argument array into the matching
 * method on a real DocumentService. clientStub builds the calling-side object from a proxy
 * function. The three must agree: the same method name strings, with arguments in the same order
 * in getSignature and in call's args indexes, or arguments get cast to the wrong type.
 */
package fleet.common

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Stateless singleton, so one descriptor serves every DocumentService endpoint and stub.
 */
object DocumentServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentService> {

  /**
   * Fully qualified name the RPC layer uses for this API; the error messages below repeat the same
   * string.
   */
  override val apiFqn = "fleet.common.DocumentService"

  /**
   * Result types differ by method: openTextFile and openBinaryFile return an RpcResult holding a
   * UID or an IOError, save, move and reload return an IOError or null, and autoSaveAll takes no
   * parameters and returns Unit. A name not listed here makes error throw IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "openTextFile" -> RpcSignature(
        "openTextFile",
        parameters = arrayOf(
          ParameterDescriptor(
            "fileAddress",
            RemoteKind.Data(FileAddress.serializer())
          )
        ),
        returnValue = RemoteKind.Data(RpcResult.serializer(UID.serializer(), IOError.serializer()))
      )

      "openBinaryFile" -> RpcSignature(
        "openBinaryFile",
        parameters = arrayOf(
          ParameterDescriptor(
            "fileAddress",
            RemoteKind.Data(FileAddress.serializer())
          )
        ),
        returnValue = RemoteKind.Data(RpcResult.serializer(UID.serializer(), IOError.serializer()))
      )

      "save" -> RpcSignature(
        "save",
        parameters = arrayOf(
          ParameterDescriptor(
            "documentId",
            RemoteKind.Data(DocumentFileId.serializer())
          ),
          ParameterDescriptor(
            "mode",
            RemoteKind.Data(OpenMode.serializer())
          ),
          ParameterDescriptor(
            "ignoreConflicts",
            RemoteKind.Data(Boolean.serializer())
          )
        ),
        returnValue = RemoteKind.Data(
          IOError.serializer().nullable
        )
      )

      "move" -> RpcSignature(
        "move",
        parameters = arrayOf(
          ParameterDescriptor(
            "documentId",
            RemoteKind.Data(DocumentFileId.serializer())
          ),
          ParameterDescriptor(
            "newAddress",
            RemoteKind.Data(FileAddress.serializer())
          ),
          ParameterDescriptor(
            "force",
            RemoteKind.Data(Boolean.serializer())
          )
        ),
        returnValue = RemoteKind.Data(
          IOError.serializer().nullable
        )
      )

      "autoSaveAll" -> RpcSignature(
        "autoSaveAll",
        parameters = arrayOf(
        ),
        returnValue = RemoteKind.Data(
          Unit.serializer()
        )
      )

      "reload" -> RpcSignature(
        "reload",
        parameters = arrayOf(
          ParameterDescriptor(
            "documentId",
            RemoteKind.Data(DocumentFileId.serializer())
          )
        ),
        returnValue = RemoteKind.Data(
          IOError.serializer().nullable
        )
      )

      else -> error("fleet.common.DocumentService does not have method $methodName")
    }

  /**
   * Each args slot is cast to the parameter type at that position in getSignature, so a wrong
   * count or type fails with an index or cast exception. For example, "save" with arrayOf(id,
   * mode, true) becomes impl.save(id, mode, true). The call runs in the caller's coroutine.
   */
  override suspend fun call(impl: DocumentService, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "openTextFile" -> impl.openTextFile(
        args[0] as fleet.api.FileAddress
      )

      "openBinaryFile" -> impl.openBinaryFile(
        args[0] as fleet.api.FileAddress
      )

      "save" -> impl.save(
        args[0] as fleet.api.document.DocumentFileId,
        args[1] as fleet.api.OpenMode,
        args[2] as kotlin.Boolean
      )

      "move" -> impl.move(
        args[0] as fleet.api.document.DocumentFileId,
        args[1] as fleet.api.FileAddress,
        args[2] as kotlin.Boolean
      )

      "autoSaveAll" -> impl.autoSaveAll(
      )

      "reload" -> impl.reload(
        args[0] as fleet.api.document.DocumentFileId
      )

      else -> error("fleet.common.DocumentService does not have method $methodName")
    }

  /**
   * The proxy takes a method name and an argument array, the same shape call receives on the other
   * side.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): DocumentService =
    DocumentServiceClientStub(proxy)
}
