package fleet.protocol.debug

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlin.coroutines.Continuation

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

// WARNING! Do not edit it!
// THIS DATA IS GENERATED FROM fleet/protocol/debug/DebugBackendApi.kt
internal object DebugBackendApiRemoteApiDescriptorImpl: RemoteApiDescriptor<DebugBackendApi> {
  
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "removeBreakpoint" -> RpcSignature("removeBreakpoint",
              arrayOf(
                  ParameterDescriptor("breakpointId", RemoteKind.Data(DebugBreakpointId.serializer()))
              ),
              RemoteKind.Data(kotlin.Unit.serializer()))
    "collectProcessesToAttach" -> RpcSignature("collectProcessesToAttach",
              arrayOf(
                  ParameterDescriptor("platform", RemoteKind.Data(DebuggerId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.RpcFlow.serializer(ProcessAttachInfo.serializer()), DebugQueryFailure.serializer())))
    "connectToSession" -> RpcSignature("connectToSession",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("commandsFlow", RemoteKind.Flow(RemoteKind.Data(DebugSessionCommand.serializer()), conflating = false))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.RpcFlow.serializer(DebugSessionState.serializer()), DebugQueryFailure.serializer())))
    "getExpressionInfo" -> RpcSignature("getExpressionInfo",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("frameId", RemoteKind.Data(DebugStackFrameId.serializer())), 
                  ParameterDescriptor("documentId", RemoteKind.Data(UID.serializer())),
                  ParameterDescriptor("offset", RemoteKind.Data(kotlin.Long.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(ExpressionInfo.serializer(), DebugQueryFailure.serializer())))
    "findVariableDefinition" -> RpcSignature("findVariableDefinition",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("variableId", RemoteKind.Data(DebugVariableId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(Location.serializer(), DebugQueryFailure.serializer())))
    "removeExpression" -> RpcSignature("removeExpression",
              arrayOf(
                  ParameterDescriptor("expressionId", RemoteKind.Data(DebugExpressionId.serializer()))
              ),
              RemoteKind.Data(kotlin.Unit.serializer()))
    "runVariableAction" -> RpcSignature("runVariableAction",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("variableId", RemoteKind.Data(DebugVariableId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.protocol.debug.VariableActionResult.serializer(), DebugQueryFailure.serializer())))
    "findVariableTypeDefinition" -> RpcSignature("findVariableTypeDefinition",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("variableId", RemoteKind.Data(DebugVariableId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(Location.serializer(), DebugQueryFailure.serializer())))
    "collectExceptions" -> RpcSignature("collectExceptions",
              arrayOf(
                  ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())), 
                  ParameterDescriptor("platform", RemoteKind.Data(DebuggerId.serializer())), 
                  ParameterDescriptor("pattern", RemoteKind.Data(kotlin.String.serializer())),
                  ParameterDescriptor("maxItems", RemoteKind.Data(kotlin.Int.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.builtins.ListSerializer(ExceptionPresentation.serializer()), DebugQueryFailure.serializer())))
    "updateBreakpoint" -> RpcSignature("updateBreakpoint",
              arrayOf(
                  ParameterDescriptor("breakpoint", RemoteKind.Data(FleetBreakpoint.serializer()))
              ),
              RemoteKind.Data(kotlin.Unit.serializer()))
    "listVariableChildren" -> RpcSignature("listVariableChildren",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("variableId", RemoteKind.Data(DebugVariableId.serializer())),
                  ParameterDescriptor("fetchMoreAction", RemoteKind.Data(DebugVariableAction.FetchMore.serializer().nullable))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.builtins.ListSerializer(DebugVariable.serializer()), DebugQueryFailure.serializer())))
    "evaluate" -> RpcSignature("evaluate",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("frameId", RemoteKind.Data(DebugStackFrameId.serializer())), 
                  ParameterDescriptor("context", RemoteKind.Data(DebugEvaluateContext.serializer())), 
                  ParameterDescriptor("expression", RemoteKind.Data(DebugExpressionId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(DebugVariable.serializer(), DebugQueryFailure.serializer())))
    "listStacks" -> RpcSignature("listStacks",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.builtins.ListSerializer(DebugStack.serializer()), DebugQueryFailure.serializer())))
    "evaluateText" -> RpcSignature("evaluateText",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("frameId", RemoteKind.Data(DebugStackFrameId.serializer())), 
                  ParameterDescriptor("context", RemoteKind.Data(DebugEvaluateContext.serializer())), 
                  ParameterDescriptor("expression", RemoteKind.Data(kotlin.String.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(DebugVariable.serializer(), DebugQueryFailure.serializer())))
    "listStackFrames" -> RpcSignature("listStackFrames",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("stackId", RemoteKind.Data(DebugStackId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.builtins.ListSerializer(DebugStackFrame.serializer()), DebugQueryFailure.serializer())))
    "createOrUpdateExpression" -> RpcSignature("createOrUpdateExpression",
              arrayOf(
                  ParameterDescriptor("expressionId", RemoteKind.Data(DebugExpressionId.serializer())), 
                  ParameterDescriptor("documentId", RemoteKind.Data(UID.serializer())),
                  ParameterDescriptor("debuggerId", RemoteKind.Data(DebuggerId.serializer())), 
              ),
              RemoteKind.Data(kotlin.Unit.serializer()))
    "listFrameVariables" -> RpcSignature("listFrameVariables",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer())), 
                  ParameterDescriptor("frameId", RemoteKind.Data(DebugStackFrameId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.builtins.ListSerializer(DebugVariable.serializer()), DebugQueryFailure.serializer())))
    "addBreakpoint" -> RpcSignature("addBreakpoint",
              arrayOf(
                  ParameterDescriptor("breakpoint", RemoteKind.Data(FleetBreakpoint.serializer()))
              ),
              RemoteKind.Data(kotlin.Boolean.serializer()))
    "subscribeForVariablesUpdates" -> RpcSignature("subscribeForVariablesUpdates",
              arrayOf(
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("suspensionId", RemoteKind.Data(DebugSuspensionId.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(fleet.rpc.core.RpcFlow.serializer(DebugVariableUpdate.serializer()), DebugQueryFailure.serializer())))
    "startSession" -> RpcSignature("startSession",
              arrayOf(
                  ParameterDescriptor("platform", RemoteKind.Data(DebuggerId.serializer())), 
                  ParameterDescriptor("sessionId", RemoteKind.Data(DebugSessionId.serializer())), 
                  ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())), 
                  ParameterDescriptor("parameters", RemoteKind.Data(JsonElement.serializer()))
              ),
              RemoteKind.Data(fleet.api.RpcResult.serializer(kotlin.Unit.serializer(), DebugQueryFailure.serializer())))
    "getSupportedDebuggers" -> RpcSignature("getSupportedDebuggers",
              emptyArray(),
              RemoteKind.Flow(RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(DebuggerId.serializer())), conflating = false))
    else -> error("fleet.protocol.debug.DebugBackendApi does not have method $methodName")
    }
  

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DebugBackendApi = DebugBackendApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)

  override suspend fun call(impl: DebugBackendApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "removeBreakpoint" -> impl.removeBreakpoint(args[0] as DebugBreakpointId)
    "collectProcessesToAttach" -> impl.collectProcessesToAttach(args[0] as DebuggerId)
    "connectToSession" -> impl.connectToSession(args[0] as DebugSessionId, args[1] as Flow<DebugSessionCommand>)
    "getExpressionInfo" -> impl.getExpressionInfo(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as UID, (args[4] as Number).toLong())
    "findVariableDefinition" -> impl.findVariableDefinition(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
    "removeExpression" -> impl.removeExpression(args[0] as DebugExpressionId)
    "runVariableAction" -> impl.runVariableAction(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
    "findVariableTypeDefinition" -> impl.findVariableTypeDefinition(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId)
    "collectExceptions" -> impl.collectExceptions(args[0] as ProjectRootId, args[1] as DebuggerId, args[2] as String, (args[3] as Number).toInt())
    "updateBreakpoint" -> impl.updateBreakpoint(args[0] as FleetBreakpoint)
    "listVariableChildren" -> impl.listVariableChildren(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugVariableId, args[3] as fleet.protocol.debug.DebugVariableAction.FetchMore?)
    "evaluate" -> impl.evaluate(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as DebugEvaluateContext, args[4] as DebugExpressionId)
    "listStacks" -> impl.listStacks(args[0] as DebugSessionId, args[1] as DebugSuspensionId)
    "evaluateText" -> impl.evaluateText(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId, args[3] as DebugEvaluateContext, args[4] as String)
    "listStackFrames" -> impl.listStackFrames(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackId)
    "createOrUpdateExpression" -> impl.createOrUpdateExpression(args[0] as DebugExpressionId, args[1] as UID, args[2] as DebuggerId)
    "listFrameVariables" -> impl.listFrameVariables(args[0] as DebugSessionId, args[1] as DebugSuspensionId, args[2] as DebugStackFrameId)
    "addBreakpoint" -> impl.addBreakpoint(args[0] as FleetBreakpoint)
    "subscribeForVariablesUpdates" -> impl.subscribeForVariablesUpdates(args[0] as DebugSessionId, args[1] as DebugSuspensionId)
    "startSession" -> impl.startSession(args[0] as DebuggerId, args[1] as DebugSessionId, args[2] as ProjectRootId, args[3] as JsonElement)
    "getSupportedDebuggers" -> impl.getSupportedDebuggers()
    else -> error("fleet.protocol.debug.DebugBackendApi does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.protocol.debug.DebugBackendApi"
}
