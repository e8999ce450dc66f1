/*
 * Describes the DaemonApi interface to the RPC layer so that calls can be made by method name.
 * getSignature tells the transport how to serialize each method's arguments and result. On the
 * serving side, call takes arguments that are already decoded and invokes the real DaemonApi.
 * clientStub builds the caller's DaemonApi from a generic proxy function. The same nine method
 * names appear in getSignature and call, and each signature's parameter order must match the args
 * indices cast in call, so adding or renaming a method means editing both.
 */
package fleet.protocol.code.daemon

import kotlin.coroutines.Continuation

import andel.text.TextRange
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Holds no mutable state; its only property is the fixed interface name.
 */
object DaemonApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<DaemonApi> {
  /**
   * Identifies the API and also appears in the error raised for an unknown method name.
   */
  override val apiFqn: String = "fleet.protocol.code.daemon.DaemonApi"

  /**
   * Builds a new RpcSignature on every lookup. methodId repeats the name, each ParameterDescriptor
   * pairs an argument name with the serializer for its type, and returnValue describes the result.
   * For example, getMarkupNovelty takes a UID, a Long and a TextRange whose serializer is wrapped
   * with nullable, so its range may be absent. subscribeToDaemon is the only method whose result
   * is a Flow of DaemonStatus values. executeLspCommand and updateDaemonSettings return Unit.
   */
  override fun getSignature(methodName: String): fleet.rpc.RpcSignature {
    // Any name other than the nine listed makes error() throw an IllegalStateException naming both
    // the API and the requested method.
    return when (methodName) {
      "highlightIdentifier" -> RpcSignature(
        methodId = "highlightIdentifier",
        parameters = arrayOf(
          ParameterDescriptor("cursorLocation", fleet.rpc.RemoteKind.Data(fleet.api.SymbolLocation.serializer()))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(ListSerializer(DaemonApi.IdentifierHighlight.serializer()))
      )
      "subscribeToDaemon" -> RpcSignature(
        methodId = "subscribeToDaemon",
        parameters = arrayOf(
          ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.Companion.serializer()))
        ),
        returnValue = fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonStatus.serializer()), false)
      )
      "quickFixes" -> RpcSignature(
        methodId = "quickFixes",
        parameters = arrayOf(
          ParameterDescriptor("sourceRange", fleet.rpc.RemoteKind.Data(fleet.api.SourceRange.serializer())),
          ParameterDescriptor("quickFixTypes", fleet.rpc.RemoteKind.Data(SetSerializer(DaemonApi.QuickFixType.serializer())))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(ListSerializer(DaemonApi.QuickFix.serializer()))
      )
      "resolveDelayedAction" -> RpcSignature(
        methodId = "resolveDelayedAction",
        parameters = arrayOf(
          ParameterDescriptor("action", fleet.rpc.RemoteKind.Data(DaemonApi.ResolveDelayedAction.serializer()))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(ListSerializer(DaemonApi.QuickFixResponseAction.serializer()))
      )
      "internalDumpState" -> RpcSignature(
        methodId = "internalDumpState",
        parameters = arrayOf(
          ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.Companion.serializer()))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(String.serializer())
      )
      "applyQuickFix" -> RpcSignature(
        methodId = "applyQuickFix",
        parameters = arrayOf(
          ParameterDescriptor("sourceRange", fleet.rpc.RemoteKind.Data(fleet.api.SourceRange.serializer())),
          ParameterDescriptor("quickFix", fleet.rpc.RemoteKind.Data(DaemonApi.QuickFix.serializer())),
          ParameterDescriptor("applySideEffects", fleet.rpc.RemoteKind.Data(Boolean.serializer())),
          ParameterDescriptor("preselectedDialogs", fleet.rpc.RemoteKind.Data(ListSerializer(DaemonApi.DialogInfo.serializer()).nullable))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(DaemonApi.QuickFixResponse.serializer())
      )
      "executeLspCommand" -> RpcSignature(
        methodId = "executeLspCommand",
        parameters = arrayOf(
          ParameterDescriptor("userId", fleet.rpc.RemoteKind.Data(fleet.api.UserId.serializer())),
          ParameterDescriptor("command", fleet.rpc.RemoteKind.Data(DaemonApi.LspCommandAction.serializer()))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(Unit.serializer())
      )
      "getMarkupNovelty" -> RpcSignature(
        methodId = "getMarkupNovelty",
        parameters = arrayOf(
          ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.Companion.serializer())),
          ParameterDescriptor("lastSeenNoveltyId", fleet.rpc.RemoteKind.Data(Long.serializer())),
          ParameterDescriptor("priorityRange", fleet.rpc.RemoteKind.Data(andel.text.TextRange.serializer().nullable))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(DaemonApi.MarkupNovelty.serializer())
      )
      "updateDaemonSettings" -> RpcSignature(
        methodId = "updateDaemonSettings",
        parameters = arrayOf(
          ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.Companion.serializer())),
          ParameterDescriptor("daemonSettings", fleet.rpc.RemoteKind.Data(DaemonApi.DaemonSettings.serializer())),
          ParameterDescriptor("visibleTextRanges", fleet.rpc.RemoteKind.Data(ListSerializer(andel.text.TextRange.serializer())))
        ),
        returnValue = fleet.rpc.RemoteKind.Data(Unit.serializer())
      )
      else -> error("${apiFqn} does not have method $methodName")
    }
  }

  /**
   * Dispatches a decoded request to impl. args holds the values by position, in the order of that
   * method's signature parameters, and each value is cast to its declared type before the
   * suspending call. An args array that is too short throws ArrayIndexOutOfBoundsException.
   * preselectedDialogs and priorityRange accept null. The result, including a Flow or Unit, is
   * returned as Any?.
   */
  override suspend fun call(impl: DaemonApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "highlightIdentifier" -> impl.highlightIdentifier(args[0] as fleet.api.SymbolLocation)
      "subscribeToDaemon" -> impl.subscribeToDaemon(args[0] as fleet.util.UID)
      "quickFixes" -> impl.quickFixes(args[0] as fleet.api.SourceRange, args[1] as Set<DaemonApi.QuickFixType>)
      "resolveDelayedAction" -> impl.resolveDelayedAction(args[0] as DaemonApi.ResolveDelayedAction)
      "internalDumpState" -> impl.internalDumpState(args[0] as fleet.util.UID)
      "applyQuickFix" -> impl.applyQuickFix(args[0] as fleet.api.SourceRange, args[1] as DaemonApi.QuickFix, args[2] as kotlin.Boolean, args[3] as List<DaemonApi.DialogInfo>?)
      "executeLspCommand" -> impl.executeLspCommand(args[0] as fleet.api.UserId, args[1] as DaemonApi.LspCommandAction)
      "getMarkupNovelty" -> impl.getMarkupNovelty(args[0] as fleet.util.UID, args[1] as Long, args[2] as andel.text.TextRange?)
      "updateDaemonSettings" -> impl.updateDaemonSettings(args[0] as fleet.util.UID, args[1] as DaemonApi.DaemonSettings, args[2] as List<andel.text.TextRange>)
      else -> error("${apiFqn} does not have method $methodName")
    }
  }

  /**
   * Wraps proxy in DaemonApiClientStub to give callers a DaemonApi. The suspend lambda is passed
   * as a plain function with a trailing Continuation parameter, the runtime shape of a suspend
   * function type, because that is the type the stub's constructor accepts.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DaemonApi {
    return DaemonApiClientStub(proxy as (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?)
  }
}
