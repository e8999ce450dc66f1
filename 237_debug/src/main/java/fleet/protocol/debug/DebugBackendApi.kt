/*
 * Declares the debugging service that a client calls over RPC. It covers breakpoints, starting and
 * joining debug sessions, and queries into a suspended program's stacks, frames, variables and
 * expressions. Most queries take both a session id and a suspension id, which ties each one to a
 * session begun with startSession and to one suspension within it. Query results come back as an
 * RpcResult that holds either the value or a DebugQueryFailure, while the breakpoint and
 * expression registration calls return plain values. The companion object is the ApiKey used to
 * look up this service.
 */
package fleet.protocol.debug

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

@Rpc
interface DebugBackendApi : RemoteApi<Unit> {

  /**
   * The result is a Flow, so the set of supported debuggers can be re-emitted over time, each time
   * as a whole list.
   */
  suspend fun getSupportedDebuggers(): Flow<List<DebuggerId>>

  /**
   * Reports its outcome only as a Boolean, unlike the session queries, which carry a
   * DebugQueryFailure.
   */
  suspend fun addBreakpoint(breakpoint: FleetBreakpoint): Boolean

  suspend fun updateBreakpoint(breakpoint: FleetBreakpoint)

  suspend fun removeBreakpoint(breakpointId: DebugBreakpointId)

  /**
   * parameters is free-form JSON sent alongside the platform id; this interface fixes no schema
   * for it.
   */
  suspend fun startSession(
    platform: DebuggerId,
    sessionId: DebugSessionId,
    projectRootId: ProjectRootId,
    parameters: JsonElement
  ): RpcResult<Unit, DebugQueryFailure>

  /**
   * Works in both directions in a single call: the client pushes commands through commandsFlow and
   * receives session states through the returned RpcFlow.
   */
  suspend fun connectToSession(
    sessionId: DebugSessionId,
    commandsFlow: Flow<DebugSessionCommand>
  ): RpcResult<RpcFlow<DebugSessionState>, DebugQueryFailure>

  /**
   * The lookups chain together: stack ids from here feed listStackFrames, and frame ids from that
   * feed listFrameVariables.
   */
  suspend fun listStacks(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
  ): RpcResult<List<DebugStack>, DebugQueryFailure>

  suspend fun listStackFrames(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    stackId: DebugStackId
  ): RpcResult<List<DebugStackFrame>, DebugQueryFailure>

  suspend fun listFrameVariables(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId
  ): RpcResult<List<DebugVariable>, DebugQueryFailure>

  /**
   * fetchMoreAction defaults to null, which gives a plain listing of the variable's children.
   */
  suspend fun listVariableChildren(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
    fetchMoreAction: DebugVariableAction.FetchMore? = null
  ): RpcResult<List<DebugVariable>, DebugQueryFailure>

  /**
   * Returns a stream of variable updates for one suspension, not a single snapshot.
   */
  suspend fun subscribeForVariablesUpdates(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId
  ): RpcResult<RpcFlow<DebugVariableUpdate>, DebugQueryFailure>

  suspend fun collectProcessesToAttach(platform: DebuggerId): RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure>

  /**
   * pattern filters the exceptions for the given project root and platform, and maxItems caps how
   * many are returned.
   */
  suspend fun collectExceptions(projectRootId: ProjectRootId,
                                platform: DebuggerId,
                                pattern: String,
                                maxItems: Int): RpcResult<List<ExceptionPresentation>, DebugQueryFailure>

  suspend fun runVariableAction(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId
  ): RpcResult<VariableActionResult, DebugQueryFailure>

  /**
   * Evaluates an expression registered by id through createOrUpdateExpression, while evaluateText
   * below takes raw text; both produce a DebugVariable.
   */
  suspend fun evaluate(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: DebugExpressionId
  ): RpcResult<DebugVariable, DebugQueryFailure>

  suspend fun evaluateText(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: String
  ): RpcResult<DebugVariable, DebugQueryFailure>

  /**
   * Registers or replaces an expression under its id, bound to a document and a debugger, so that
   * evaluate can refer to it later; removeExpression drops it.
   */
  suspend fun createOrUpdateExpression(
    expressionId: DebugExpressionId,
    documentId: UID,
    debuggerId: DebuggerId
  )

  suspend fun removeExpression(expressionId: DebugExpressionId)

  /**
   * offset is a position within the document named by documentId.
   */
  suspend fun getExpressionInfo(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    documentId: UID,
    offset: Long
  ): RpcResult<ExpressionInfo, DebugQueryFailure>

  /**
   * Resolves a variable to the source location of its type's definition, whereas
   * findVariableDefinition resolves it to where the variable itself is defined.
   */
  suspend fun findVariableTypeDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId
  ): RpcResult<Location, DebugQueryFailure>

  suspend fun findVariableDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId
  ): RpcResult<Location, DebugQueryFailure>

  /**
   * If the RPC plugin's descriptor is null, initialising the companion throws an error that names
   * this interface; Unit.serializer() matches the Unit type argument of RemoteApi.
   */
  companion object : ApiKey<DebugBackendApi> by ApiKey.build(
    remoteApiDescriptor = DebugBackendApiRemoteApiDescriptorImpl ?: error("Couldn't get remoteApiDescriptor for ${DebugBackendApi::class}, enable RPC plugin"),
    Unit.serializer()
  )

}
