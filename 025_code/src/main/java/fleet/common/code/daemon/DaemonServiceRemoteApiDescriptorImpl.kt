/*
 * Describes the DaemonService remote API to the RPC layer for its nine methods. getSignature gives
 * each method's parameter names, their serializers and the kind of result. call runs a named
 * method on a real DaemonService with an already decoded argument array, and clientStub makes a
 * DaemonService that sends calls through a proxy function. getSignature and call switch on the
 * same name strings, and the parameter order in each signature has to match the indices call reads
 * from args, or arguments land in the wrong slots. Any other name raises an error in both.
 */
package fleet.common.code.daemon

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * A singleton with no stored state, so one instance serves every caller; the type argument ties it
 * to DaemonService.
 */
object DaemonServiceRemoteApiDescriptorImpl: fleet.rpc.RemoteApiDescriptor<fleet.common.code.daemon.DaemonService> {
  /**
   * Computed on each read; it names the API in the errors thrown for unknown methods.
   */
  override val apiFqn: String get() = "fleet.common.code.daemon.DaemonService"
  
  /**
   * Builds a fresh RpcSignature on each call. Every parameter and plain result is RemoteKind.Data
   * wrapping a kotlinx.serialization serializer. The nullable ones, priorityRange and
   * preselectedDialogs, use .nullable so that null can be sent. Collections wrap the element
   * serializer, for example ListSerializer(TextRange.serializer()) for visibleTextRanges. Methods
   * that return nothing use Unit.serializer(). subscribeToDaemon is the only method whose result
   * is a RemoteKind.Flow of DaemonStatus values rather than a single value, with canBeResumedByIdx
   * set to false.
   */
  override fun getSignature(methodName: String): fleet.rpc.RpcSignature = when (methodName) {
    "updateDaemonSettings" -> fleet.rpc.RpcSignature(
      "updateDaemonSettings",
      arrayOf(fleet.rpc.ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())),
        fleet.rpc.ParameterDescriptor("daemonSettings", fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.DaemonSettings.serializer())),
        fleet.rpc.ParameterDescriptor("visibleTextRanges", fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(andel.text.TextRange.serializer())))),
      fleet.rpc.RemoteKind.Data(Unit.serializer()),
    )
    
    "getMarkupNovelty" -> fleet.rpc.RpcSignature(
      "getMarkupNovelty",
      arrayOf(fleet.rpc.ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())),
        fleet.rpc.ParameterDescriptor("lastSeenNoveltyId", fleet.rpc.RemoteKind.Data(kotlin.Long.serializer())),
        fleet.rpc.ParameterDescriptor("priorityRange", fleet.rpc.RemoteKind.Data((andel.text.TextRange.serializer().nullable)))),
      fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.MarkupNovelty.serializer()),
    )
    
    "executeLspCommand" -> fleet.rpc.RpcSignature(
      "executeLspCommand",
      arrayOf(fleet.rpc.ParameterDescriptor("userId", fleet.rpc.RemoteKind.Data(fleet.api.UserId.serializer())),
        fleet.rpc.ParameterDescriptor("command", fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.LspCommandAction.serializer()))),
      fleet.rpc.RemoteKind.Data(Unit.serializer()),
    )
    
    "applyQuickFix" -> fleet.rpc.RpcSignature(
      "applyQuickFix",
      arrayOf(fleet.rpc.ParameterDescriptor("sourceRange", fleet.rpc.RemoteKind.Data(fleet.api.SourceRange.serializer())),
        fleet.rpc.ParameterDescriptor("quickFix", fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.QuickFix.serializer())),
        fleet.rpc.ParameterDescriptor("applySideEffects", fleet.rpc.RemoteKind.Data(kotlin.Boolean.serializer())),
        fleet.rpc.ParameterDescriptor("preselectedDialogs", fleet.rpc.RemoteKind.Data((kotlinx.serialization.builtins.ListSerializer(fleet.protocol.code.daemon.DaemonApi.DialogInfo.serializer()).nullable)))),
      fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.QuickFixResponse.serializer()),
    )
    
    "internalDumpState" -> fleet.rpc.RpcSignature(
      "internalDumpState",
      arrayOf(fleet.rpc.ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()))),
      fleet.rpc.RemoteKind.Data(kotlin.String.serializer()),
    )
    
    "resolveDelayedAction" -> fleet.rpc.RpcSignature(
      "resolveDelayedAction",
      arrayOf(fleet.rpc.ParameterDescriptor("action", fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonApi.ResolveDelayedAction.serializer()))),
      fleet.rpc.RemoteKind.Data((kotlinx.serialization.builtins.ListSerializer(fleet.protocol.code.daemon.DaemonApi.QuickFixResponseAction.serializer()))),
    )
    
    "quickFixes" -> fleet.rpc.RpcSignature(
      "quickFixes",
      arrayOf(fleet.rpc.ParameterDescriptor("sourceRange", fleet.rpc.RemoteKind.Data(fleet.api.SourceRange.serializer())),
        fleet.rpc.ParameterDescriptor("quickFixTypes", fleet.rpc.RemoteKind.Data((kotlinx.serialization.builtins.SetSerializer(fleet.protocol.code.daemon.DaemonApi.QuickFixType.serializer()))))),
      fleet.rpc.RemoteKind.Data((kotlinx.serialization.builtins.ListSerializer(fleet.protocol.code.daemon.DaemonApi.QuickFix.serializer()))),
    )
    
    "subscribeToDaemon" -> fleet.rpc.RpcSignature(
      "subscribeToDaemon",
      arrayOf(fleet.rpc.ParameterDescriptor("documentId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()))),
      fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(fleet.protocol.code.daemon.DaemonStatus.serializer()), canBeResumedByIdx = false),
    )
    
    "highlightIdentifier" -> fleet.rpc.RpcSignature(
      "highlightIdentifier",
      arrayOf(fleet.rpc.ParameterDescriptor("cursorLocation", fleet.rpc.RemoteKind.Data(fleet.api.SymbolLocation.serializer()))),
      fleet.rpc.RemoteKind.Data((kotlinx.serialization.builtins.ListSerializer(fleet.protocol.code.daemon.DaemonApi.IdentifierHighlight.serializer()))),
    )
    
    else -> error("${apiFqn} does not have method $methodName")
  }
  
  /**
   * Casts each args slot to the type declared at the same position in getSignature, then awaits
   * the method on impl; a slot of another type makes the cast throw a ClassCastException.
   * lastSeenNoveltyId is read as Number and widened with toLong, so a boxed Int 5 arrives as 5L
   * instead of failing a cast to Long. The List and Set casts check only the collection, not its
   * element type.
   */
  override suspend fun call(impl: fleet.common.code.daemon.DaemonService, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "updateDaemonSettings" -> { impl.updateDaemonSettings(args[0] as fleet.util.UID, args[1] as fleet.protocol.code.daemon.DaemonApi.DaemonSettings, args[2] as List<andel.text.TextRange>) }
    "getMarkupNovelty" -> impl.getMarkupNovelty(args[0] as fleet.util.UID, (args[1] as Number).toLong(), args[2] as andel.text.TextRange?)
    "executeLspCommand" -> { impl.executeLspCommand(args[0] as fleet.api.UserId, args[1] as fleet.protocol.code.daemon.DaemonApi.LspCommandAction) }
    "applyQuickFix" -> impl.applyQuickFix(args[0] as fleet.api.SourceRange, args[1] as fleet.protocol.code.daemon.DaemonApi.QuickFix, args[2] as kotlin.Boolean, args[3] as List<fleet.protocol.code.daemon.DaemonApi.DialogInfo>?)
    "internalDumpState" -> impl.internalDumpState(args[0] as fleet.util.UID)
    "resolveDelayedAction" -> impl.resolveDelayedAction(args[0] as fleet.protocol.code.daemon.DaemonApi.ResolveDelayedAction)
    "quickFixes" -> impl.quickFixes(args[0] as fleet.api.SourceRange, args[1] as Set<fleet.protocol.code.daemon.DaemonApi.QuickFixType>)
    "subscribeToDaemon" -> impl.subscribeToDaemon(args[0] as fleet.util.UID)
    "highlightIdentifier" -> impl.highlightIdentifier(args[0] as fleet.api.SymbolLocation)
    else -> error("${apiFqn} does not have method $methodName")
  }
  
  /**
   * The suspend proxy is passed on after a cast to a plain function with an explicit Continuation
   * as its last parameter, which is the shape a suspend function type has at run time on the JVM,
   * so the stub receives it in that form.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.common.code.daemon.DaemonService = DaemonServiceClientStub(proxy as (methodName: String, args: Array<Any?>, cont: Continuation<Any?>) -> Any?)
}
