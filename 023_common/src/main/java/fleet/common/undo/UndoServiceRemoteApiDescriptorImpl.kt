/*
 * Describes the five remote methods of UndoService so an RPC layer can encode calls to it and
 * dispatch decoded calls into it. getSignature maps a method name to its parameter names, a
 * serializer for each parameter, and the kind of result. call receives the arguments in that same
 * positional order, casts each slot and invokes the implementation. clientStub turns a proxy
 * function into a client-side UndoService. Method names, parameter order and types must stay in
 * step between getSignature and call, because call indexes args by position. An unknown name makes
 * either function throw IllegalStateException through error.
 */
package fleet.common.undo

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

import kotlin.coroutines.Continuation

/**
 * Singleton descriptor whose apiFqn ties it to the UndoService interface name.
 */
object UndoServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<UndoService> {
  override fun getSignature(methodName: String): RpcSignature {
    // applyDiff, getGlobalPatch and completeGlobalUndo return a Flow of events or patch deltas,
    // while recordPatch and startSession take a Flow argument and return Unit. Every Flow kind
    // here is declared with streamed = false. alreadyCreatedGroupRef uses the nullable serializer,
    // so null is a valid value for it.
    return when (methodName) {
      "applyDiff" -> RpcSignature(
        "applyDiff",
        arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "userId",
            kind = RemoteKind.Data(
              fleet.util.UID.serializer(),
            ),
          ),
          ParameterDescriptor(
            "globalDiff",
            kind = RemoteKind.Data(
              fleet.api.codeinsight.GlobalDiff.serializer(),
            ),
          ),
          ParameterDescriptor(
            "groupKey",
            kind = RemoteKind.Data(
              andel.undo.UndoGroupAttributes.serializer(),
            ),
          ),
        ),
        RemoteKind.Flow(
          RemoteKind.Data(
            fleet.api.workspace.document.UndoApi.GlobalUndoEvent.serializer(),
          ),
          streamed = false,
        ),
      )

      "getGlobalPatch" -> RpcSignature(
        "getGlobalPatch",
        arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "userId",
            kind = RemoteKind.Data(
              fleet.util.UID.serializer(),
            ),
          ),
          ParameterDescriptor(
            "globalGroupRef",
            kind = RemoteKind.Data(
              Long.serializer(),
            ),
          ),
        ),
        RemoteKind.Flow(
          RemoteKind.Data(
            fleet.api.workspace.document.UndoApi.PatchDelta.serializer(),
          ),
          streamed = false,
        ),
      )

      "completeGlobalUndo" -> RpcSignature(
        "completeGlobalUndo",
        arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "userId",
            kind = RemoteKind.Data(
              fleet.util.UID.serializer(),
            ),
          ),
          ParameterDescriptor(
            "groupsToUndo",
            kind = RemoteKind.Data(
              ListSerializer(
                andel.undo.UndoGroupReference.serializer(),
              ),
            ),
          ),
          ParameterDescriptor(
            "alreadyCreatedGroupRef",
            kind = RemoteKind.Data(
              andel.undo.UndoGroupReference.serializer().nullable,
            ),
          ),
          ParameterDescriptor(
            "isRedo",
            kind = RemoteKind.Data(
              Boolean.serializer(),
            ),
          ),
        ),
        RemoteKind.Flow(
          RemoteKind.Data(
            fleet.api.workspace.document.UndoApi.GlobalUndoEvent.serializer(),
          ),
          streamed = false,
        ),
      )

      "recordPatch" -> RpcSignature(
        "recordPatch",
        arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "userId",
            kind = RemoteKind.Data(
              fleet.util.UID.serializer(),
            ),
          ),
          ParameterDescriptor(
            "changes",
            kind = RemoteKind.Flow(
              RemoteKind.Data(
                fleet.api.workspace.document.UndoApi.FileModificationResult.serializer(),
              ),
              streamed = false,
            ),
          ),
          ParameterDescriptor(
            "undoGroupKey",
            kind = RemoteKind.Data(
              andel.undo.UndoGroupAttributes.serializer(),
            ),
          ),
        ),
        RemoteKind.Data(
          Unit.serializer(),
        ),
      )

      "startSession" -> RpcSignature(
        "startSession",
        arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "userId",
            kind = RemoteKind.Data(
              fleet.util.UID.serializer(),
            ),
          ),
          ParameterDescriptor(
            "undoGroupKey",
            kind = RemoteKind.Data(
              andel.undo.UndoGroupAttributes.serializer(),
            ),
          ),
          ParameterDescriptor(
            "operations",
            kind = RemoteKind.Flow(
              RemoteKind.Data(
                fleet.api.workspace.document.UndoApi.UndoOperation.serializer(),
              ),
              streamed = false,
            ),
          ),
        ),
        RemoteKind.Data(
          Unit.serializer(),
        ),
      )

      else -> error("fleet.common.undo.UndoService does not have method $methodName")
    }
  }

  /**
   * args must hold the decoded values in the order getSignature declares them. A value of the
   * wrong type fails with ClassCastException at its cast, and a short array fails with
   * ArrayIndexOutOfBoundsException.
   */
  override suspend fun call(impl: UndoService, methodName: String, args: Array<Any?>): Any? {
    // getGlobalPatch converts through Number, so a globalGroupRef that arrives as an Int still
    // reaches the implementation as a Long, for example 7 becomes 7L. The List cast for
    // groupsToUndo is unchecked, so its element types are not verified at this point.
    return when (methodName) {
      "applyDiff" -> impl.applyDiff(
        args[0] as fleet.util.UID,
        args[1] as fleet.api.codeinsight.GlobalDiff,
        args[2] as andel.undo.UndoGroupAttributes,
      )

      "getGlobalPatch" -> impl.getGlobalPatch(
        args[0] as fleet.util.UID,
        (args[1] as Number).toLong(),
      )

      "completeGlobalUndo" -> impl.completeGlobalUndo(
        args[0] as fleet.util.UID,
        args[1] as List<andel.undo.UndoGroupReference>,
        args[2] as andel.undo.UndoGroupReference?,
        args[3] as Boolean,
      )

      "recordPatch" -> {
        // Any result of recordPatch is discarded and Unit is returned instead, which matches the
        // Unit serializer declared in its signature.
        impl.recordPatch(
          args[0] as fleet.util.UID,
          args[1] as Flow<fleet.api.workspace.document.UndoApi.FileModificationResult>,
          args[2] as andel.undo.UndoGroupAttributes,
        )
        Unit
      }

      "startSession" -> {
        // As with recordPatch, the operations Flow is handed to the implementation and Unit is
        // returned to match the declared result.
        impl.startSession(
          args[0] as fleet.util.UID,
          args[1] as andel.undo.UndoGroupAttributes,
          args[2] as Flow<fleet.api.workspace.document.UndoApi.UndoOperation>,
        )
        Unit
      }

      else -> error("fleet.common.undo.UndoService does not have method $methodName")
    }
  }

  /**
   * The suppression covers the unchecked cast of the proxy's function type, which lets
   * UndoServiceClientStub invoke it with an explicit continuation.
   */
  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): UndoService {
    // A suspend function takes its continuation as a last parameter, which is the form the stub calls.
    return UndoServiceClientStub(proxy as (String, Array<out Any?>, Continuation<Any?>) -> Any?)
  }

  /**
   * This is the same fully qualified name that appears in the error messages of getSignature and
   * call.
   */
  override val apiFqn: String
    get() = "fleet.common.undo.UndoService"
}
