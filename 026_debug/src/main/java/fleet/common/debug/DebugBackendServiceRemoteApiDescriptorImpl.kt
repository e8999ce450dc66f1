/*
 * Routes remote calls to a DebugBackendService by method name. On the serving side, `call` turns a
 * name and a positional argument array into a typed call on a real implementation. On the calling
 * side, `clientStub` wraps a proxy function as the service type. `getSignature` gives, for the
 * same names, each parameter's name and serializer and the return kind used to encode and decode
 * the call. Both `when` blocks must list the same methods with arguments in the same order, since
 * `call` reads args by index while `getSignature` declares them by position.
 */
package fleet.common.debug

import kotlin.coroutines.Continuation

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugEvaluateContext
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariableUpdate
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionPresentation
import fleet.protocol.debug.ExpressionInfo
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.ProcessAttachInfo
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.RpcFlow
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

/**
 * The object holds no mutable state, and its only property, `apiFqn`, is a val. One instance can
 * therefore be shared by every caller, and each call works only on the `impl` and `args` it
 * receives.
 */
object DebugBackendServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DebugBackendService>
{
  /**
   * Looks up `methodName` and invokes the matching suspend method on `impl`, returning its result
   * unchanged as Any?, so a method declared with a Unit return yields Unit. Each `args[i]` is cast
   * to the type of the i-th parameter in `getSignature`. A value of the wrong type makes the cast
   * throw, and a too-short array throws ArrayIndexOutOfBoundsException, both before `impl` is
   * reached. The two numeric arguments go through Number instead: an offset decoded as Int 12
   * becomes 12L for getExpressionInfo, and a maxItems decoded as Long 4294967297 becomes 1 after
   * toInt for collectExceptions.
   */
  override suspend fun call(impl: DebugBackendService, methodName: String, args: Array<Any?>): Any?
  {
    // The generic cast to Flow<DebugSessionCommand> only checks that the value is a Flow, because
    // element types are erased; a flow carrying other elements fails only when it is collected.
    // Only listVariableChildren's fourth argument is cast to a nullable type, matching the
    // `.nullable` serializer declared for fetchMoreAction, and every other cast here is to a
    // non-null type and rejects null. A name matching no branch throws IllegalStateException
    // naming `apiFqn`.
    @Suppress("UNCHECKED_CAST") // args are untyped; each cast follows the method's signature
    return when (methodName)
    {
      "getSupportedDebuggers" ->
        impl.getSupportedDebuggers()
      "connectToSession" ->
        impl.connectToSession(args[0] as DebugSessionId, args[1] as Flow<DebugSessionCommand>)
      "startSession" ->
        impl.startSession(args[0] as DebuggerId, args[1] as DebugSessionId, args[2] as ProjectRootId, args[3] as JsonElement)
      "listStackFrames" ->
        impl.listStackFrames(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackId)
      "listFrameVariables" ->
        impl.listFrameVariables(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId)
      "listStacks" ->
        impl.listStacks(args[0] as DebugSessionId, args[1] as DebugSuspensionId)
      "evaluateText" ->
        impl.evaluateText(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as DebugEvaluateContext, args[4] as String)
      "addBreakpoint" ->
        impl.addBreakpoint(args[0] as FleetBreakpoint)
      "removeBreakpoint" -> {
        // The braces change nothing: the branch value is whatever removeBreakpoint returns.
        // `getSignature` declares that as Unit, so the reply carries no result about whether a
        // breakpoint was removed.
        impl.removeBreakpoint(args[0] as DebugBreakpointId)
      }
      "createOrUpdateExpression" -> {
        // Arguments are read as expression id, document UID and debugger id, in the order of the
        // expressionId, documentId and debuggerId descriptors in `getSignature`. Unlike evaluate,
        // which also takes a DebugExpressionId, this call passes no session, suspension or frame,
        // and its declared reply is Unit.
        impl.createOrUpdateExpression(args[0] as DebugExpressionId, args[1] as UID, args[2] as DebuggerId)
      }
      "updateBreakpoint" -> {
        // Takes the same FleetBreakpoint argument as addBreakpoint, yet their declared returns
        // differ. addBreakpoint replies with a Boolean while this replies with Unit, so a caller
        // of updateBreakpoint receives no success flag.
        impl.updateBreakpoint(args[0] as FleetBreakpoint)
      }
      "removeExpression" -> {
        // Keyed only by DebugExpressionId, the type createOrUpdateExpression takes first and
        // evaluate takes fifth. No session, suspension or frame is passed, and the declared reply
        // is Unit.
        impl.removeExpression(args[0] as DebugExpressionId)
      }
      "evaluate" ->
        impl.evaluate(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as DebugEvaluateContext, args[4] as DebugExpressionId)
      "findVariableDefinition" ->
        impl.findVariableDefinition(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
      "findVariableTypeDefinition" ->
        impl.findVariableTypeDefinition(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
      "listVariableChildren" ->
        impl.listVariableChildren(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId, args[3] as DebugVariableAction.FetchMore?)
      "runVariableAction" ->
        impl.runVariableAction(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
      "subscribeForVariablesUpdates" ->
        impl.subscribeForVariablesUpdates(args[0] as DebugSessionId, args[1] as DebugSuspensionId)
      "getExpressionInfo" ->
        impl.getExpressionInfo(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as UID, (args[4] as Number).toLong())
      "collectProcessesToAttach" ->
        impl.collectProcessesToAttach(args[0] as DebuggerId)
      "collectExceptions" ->
        impl.collectExceptions(args[0] as ProjectRootId, args[1] as DebuggerId, args[2] as String, (args[3] as Number).toInt())
      else -> throw IllegalStateException("$apiFqn does not have method $methodName")
    }
  }

  /**
   * The proxy is handed to DebugBackendServiceClientStub after a cast that widens its array
   * parameter to Array<out Any?>. Function types are erased at run time, so the cast is not
   * checked against the parameter types and succeeds for this proxy. On the JVM both array types
   * are the same Object array, so any array passed through it reaches `proxy` unchanged.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DebugBackendService {
    return DebugBackendServiceClientStub(proxy as suspend (String, Array<out Any?>) -> Any?)
  }

  /**
   * A string literal rather than a name derived from the interface, so it does not follow
   * DebugBackendService if the interface moves or is renamed. Within this object it is used only
   * in the two unknown-method error messages.
   */
  override val apiFqn: String = "fleet.common.debug.DebugBackendService"

  /**
   * Returns the wire description for one method. getSupportedDebuggers is the only method whose
   * return kind is itself a Flow. connectToSession, subscribeForVariablesUpdates and
   * collectProcessesToAttach instead return Data of an RpcResult wrapping an RpcFlow, so a
   * DebugQueryFailure can come back in place of the stream. connectToSession alone also takes a
   * Flow parameter, commandsFlow, and both isChannel flags are false. evaluate and evaluateText
   * differ only in their fifth parameter, DebugExpressionId versus String. Unknown names fail
   * through `error`, as in `call`.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName)
  {
    "getSupportedDebuggers" -> RpcSignature(
      name = "getSupportedDebuggers",
      parameters = arrayOf(),
      returnKind = RemoteKind.Flow(
        RemoteKind.Data(
          kotlinx.serialization.builtins.ListSerializer(
            DebuggerId.serializer(),
          )
        ),
        isChannel = false,
      )
    )
    "connectToSession" -> RpcSignature(
      name = "connectToSession",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "commandsFlow",
          kind = RemoteKind.Flow(
            RemoteKind.Data(
              DebugSessionCommand.serializer(),
            ),
            isChannel = false,
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          RpcFlow.serializer(
            DebugSessionState.serializer(),
          ),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "startSession" -> RpcSignature(
      name = "startSession",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "platform",
          kind = RemoteKind.Data(
            DebuggerId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "projectRootId",
          kind = RemoteKind.Data(
            fleet.api.ProjectRootId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "parameters",
          kind = RemoteKind.Data(
            JsonElement.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          Unit.serializer(),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "listStackFrames" -> RpcSignature(
      name = "listStackFrames",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "stackId",
          kind = RemoteKind.Data(
            DebugStackId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          kotlinx.serialization.builtins.ListSerializer(
            DebugStackFrame.serializer(),
          ),
          DebugQueryFailure.serializer()
        ),
      )
    )
    "listFrameVariables" -> RpcSignature(
      name = "listFrameVariables",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "frameId",
          kind = RemoteKind.Data(
            DebugStackFrameId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          kotlinx.serialization.builtins.ListSerializer(
            DebugVariable.serializer(),
          ),
          DebugQueryFailure.serializer()
        ),
      )
    )
    "listStacks" -> RpcSignature(
      name = "listStacks",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        returnValueSerializer = RpcResult.serializer(
          kotlinx.serialization.builtins.ListSerializer(
            DebugStack.serializer(),
          ),
          DebugQueryFailure.serializer()
        ),
      )
    )
    "evaluateText" -> RpcSignature(
      name = "evaluateText",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "frameId",
          kind = RemoteKind.Data(
            DebugStackFrameId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "context",
          kind = RemoteKind.Data(
            DebugEvaluateContext.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "expression",
          kind = RemoteKind.Data(
            String.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          DebugVariable.serializer(),
          DebugQueryFailure.serializer()
        ),
      )
    )
    "addBreakpoint" -> RpcSignature(
      name = "addBreakpoint",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "breakpoint",
          kind = RemoteKind.Data(
            FleetBreakpoint.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        Boolean.serializer(),
      )
    )
    "removeBreakpoint" -> RpcSignature(
      name = "removeBreakpoint",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "breakpointId",
          kind = RemoteKind.Data(
            DebugBreakpointId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        Unit.serializer(),
      )
    )
    "createOrUpdateExpression" -> RpcSignature(
      name = "createOrUpdateExpression",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "expressionId",
          kind = RemoteKind.Data(
            DebugExpressionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "documentId",
          kind = RemoteKind.Data(
            fleet.util.UID.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "debuggerId",
          kind = RemoteKind.Data(
            DebuggerId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        Unit.serializer(),
      )
    )
    "updateBreakpoint" -> RpcSignature(
      name = "updateBreakpoint",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "breakpoint",
          kind = RemoteKind.Data(
            FleetBreakpoint.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        Unit.serializer(),
      )
    )
    "removeExpression" -> RpcSignature(
      name = "removeExpression",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "expressionId",
          kind = RemoteKind.Data(
            DebugExpressionId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        Unit.serializer(),
      )
    )
    "evaluate" -> RpcSignature(
      name = "evaluate",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "frameId",
          kind = RemoteKind.Data(
            DebugStackFrameId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "context",
          kind = RemoteKind.Data(
            DebugEvaluateContext.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "expression",
          kind = RemoteKind.Data(
            DebugExpressionId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        returnValueSerializer = RpcResult.serializer(
          DebugVariable.serializer(),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "findVariableDefinition" -> RpcSignature(
      name = "findVariableDefinition",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "variableId",
          kind = RemoteKind.Data(
            DebugVariableId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          fleet.api.Location.serializer(),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "findVariableTypeDefinition" -> RpcSignature(
      name = "findVariableTypeDefinition",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "variableId",
          kind = RemoteKind.Data(
            DebugVariableId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        returnValueSerializer = RpcResult.serializer(
          fleet.api.Location.serializer(),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "listVariableChildren" -> RpcSignature(
      name = "listVariableChildren",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "variableId",
          kind = RemoteKind.Data(
            DebugVariableId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "fetchMoreAction",
          kind = RemoteKind.Data(
            DebugVariableAction.FetchMore.serializer().nullable,
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          kotlinx.serialization.builtins.ListSerializer<DebugVariable>(
            DebugVariable.serializer(),
          ),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "runVariableAction" -> RpcSignature(
      name = "runVariableAction",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "variableId",
          kind = RemoteKind.Data(
            DebugVariableId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          fleet.api.Location.serializer(),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "subscribeForVariablesUpdates" -> RpcSignature(
      name = "subscribeForVariablesUpdates",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          RpcFlow.serializer(DebugVariableUpdate.serializer()),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    "getExpressionInfo" -> RpcSignature(
      name = "getExpressionInfo",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "sessionId",
          kind = RemoteKind.Data(
            DebugSessionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "suspensionId",
          kind = RemoteKind.Data(
            DebugSuspensionId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "frameId",
          kind = RemoteKind.Data(
            DebugStackFrameId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "documentId",
          kind = RemoteKind.Data(
            fleet.util.UID.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "offset",
          kind = RemoteKind.Data(
            Long.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          ExpressionInfo.serializer(), DebugQueryFailure.serializer(),
        ),
      )
    )
    "collectProcessesToAttach" -> RpcSignature(
      name = "collectProcessesToAttach",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "platform",
          kind = RemoteKind.Data(
            DebuggerId.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        RpcResult.serializer(
          RpcFlow.serializer(ProcessAttachInfo.serializer()), DebugQueryFailure.serializer()
        ),
      )
    )
    "collectExceptions" -> RpcSignature(
      name = "collectExceptions",
      parameters = arrayOf(
        ParameterDescriptor(
          name = "projectRootId",
          kind = RemoteKind.Data(
            ProjectRootId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "platform",
          kind = RemoteKind.Data(
            DebuggerId.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "pattern",
          kind = RemoteKind.Data(
            String.serializer(),
          )
        ),
        ParameterDescriptor(
          name = "maxItems",
          kind = RemoteKind.Data(
            Int.serializer(),
          )
        )
      ),
      returnKind = RemoteKind.Data(
        returnValueSerializer = RpcResult.serializer(
          kotlinx.serialization.builtins.ListSerializer<ExceptionPresentation>(
            ExceptionPresentation.serializer(),
          ),
          DebugQueryFailure.serializer(),
        ),
      )
    )
    else -> error("$apiFqn does not have method $methodName")
  }
}
