/*
 * Implements DebugBackendService by forwarding every call to one suspending invocationHandler,
 * which receives the method's name as a string and its parameters as an array in declaration
 * order. Whatever the handler returns is cast to the declared return type, so the handler is the
 * single point where dispatch happens and must return values of matching runtime types.
 * ServiceEntity behaviour is delegated to a DetachedServiceEntity created with each stub. Apart
 * from the supportedDebuggers property the stub keeps no state, and it imposes no order on calls.
 */
package fleet.common.debug

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.protocol.debug.DebugBackendApi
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
import fleet.protocol.debug.VariableActionResult
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/**
 * The handler gets a method name and positional arguments; because the names are plain string
 * literals, renaming an interface method leaves the old key in place unless the literal here
 * changes too, and the receiver must decode arguments by position, not by name.
 */
class DebugBackendServiceClientStub(
  val invocationHandler: suspend (String, Array<out Any?>) -> Any?,
) : DebugBackendService, ServiceEntity<DebugBackendApi> by DetachedServiceEntity() {
  /**
   * Starts as null and nothing in this class assigns it, so any value comes from outside;
   * getSupportedDebuggers does not update it.
   */
  override var supportedDebuggers: List<DebuggerId>? = null

  /**
   * Sends an empty argument array. The cast checks only that the result is a Flow; the
   * List<DebuggerId> element type is erased at runtime, so a wrong element type fails only when a
   * collector reads an item.
   */
  override suspend fun getSupportedDebuggers(): Flow<List<DebuggerId>> =
    invocationHandler("getSupportedDebuggers", arrayOf()) as kotlinx.coroutines.flow.Flow<kotlin.collections.List<DebuggerId>>
  
  /**
   * Arguments go in the order platform, sessionId, projectRootId, parameters, with the JsonElement
   * passed as is. A backend failure arrives as a DebugQueryFailure inside the RpcResult rather
   * than being thrown, while a non-RpcResult return throws ClassCastException here.
   */
  override suspend fun startSession(platform: DebuggerId, sessionId: DebugSessionId, projectRootId: ProjectRootId, parameters: JsonElement): RpcResult<Unit, DebugQueryFailure> =
    invocationHandler("startSession", arrayOf(platform, sessionId, projectRootId, parameters)) as fleet.api.RpcResult<kotlin.Unit, fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * The stream of attachable processes comes wrapped in RpcResult, so the caller checks for a
   * DebugQueryFailure before collecting the RpcFlow.
   */
  override suspend fun collectProcessesToAttach(platform: DebuggerId): RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure> =
    invocationHandler("collectProcessesToAttach", arrayOf(platform)) as fleet.api.RpcResult<fleet.rpc.core.RpcFlow<ProcessAttachInfo>,
                                                                                               fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * commandsFlow is passed to the handler as an argument, so commands go out through it while
   * DebugSessionState values come back through the returned RpcFlow; the stub collects neither
   * flow itself.
   */
  override suspend fun connectToSession(sessionId: DebugSessionId, commandsFlow: Flow<DebugSessionCommand>): RpcResult<RpcFlow<DebugSessionState>, DebugQueryFailure> =
    invocationHandler("connectToSession", arrayOf(sessionId, commandsFlow)) as fleet.api.RpcResult<fleet.rpc.core.RpcFlow<fleet.protocol.debug.DebugSessionState>,
                                                                                                 fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * The result is cast to a non-nullable Boolean, so a null from the handler throws here instead
   * of reaching the caller.
   */
  override suspend fun addBreakpoint(breakpoint: FleetBreakpoint): Boolean =
    invocationHandler("addBreakpoint", arrayOf(breakpoint)) as kotlin.Boolean
  
  /**
   * The cast to Unit means the handler has to return the Unit object; a null return makes the cast
   * throw.
   */
  override suspend fun updateBreakpoint(breakpoint: FleetBreakpoint): Unit =
    invocationHandler("updateBreakpoint", arrayOf(breakpoint)) as kotlin.Unit
  
  /**
   * Removal sends only the id, whereas addBreakpoint and updateBreakpoint send the whole
   * FleetBreakpoint.
   */
  override suspend fun removeBreakpoint(breakpointId: DebugBreakpointId): Unit =
    invocationHandler("removeBreakpoint", arrayOf(breakpointId)) as kotlin.Unit
  
  /**
   * Both ids are sent because stacks are requested per suspension within a session.
   */
  override suspend fun listStacks(sessionId: DebugSessionId, suspensionId: DebugSuspensionId): RpcResult<List<DebugStack>, DebugQueryFailure> =
    invocationHandler("listStacks", arrayOf(sessionId, suspensionId)) as fleet.api.RpcResult<kotlin.collections.List<fleet.protocol.debug.DebugStack>,
                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * The three ids narrow the request from session to suspension to one stack, and the array keeps
   * that order.
   */
  override suspend fun listStackFrames(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    stackId: DebugStackId,
  ): RpcResult<List<DebugStackFrame>, DebugQueryFailure> = invocationHandler("listStackFrames", arrayOf(sessionId, suspensionId, stackId)) as fleet.api.RpcResult<kotlin.collections.List<fleet.protocol.debug.DebugStackFrame>,
                                                                                                                                fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Same shape as listStackFrames, with a frame id in third place instead of a stack id.
   */
  override suspend fun listFrameVariables(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> = invocationHandler("listFrameVariables",
                                                                           arrayOf(sessionId, suspensionId, frameId)) as fleet.api.RpcResult<kotlin.collections.List<fleet.protocol.debug.DebugVariable>,
                                                                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * fetchMoreAction may be null and is still placed in the array, so the handler always gets four
   * elements, for example [session, suspension, variable, null] when no FetchMore action is given.
   */
  override suspend fun listVariableChildren(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
    fetchMoreAction: DebugVariableAction.FetchMore?,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> = invocationHandler("listVariableChildren",
                                                                           arrayOf(sessionId, suspensionId, variableId, fetchMoreAction)) as fleet.api.RpcResult<kotlin.collections.List<fleet.protocol.debug.DebugVariable>,
                                                                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Shares its argument order and Location result with findVariableTypeDefinition; only the method
   * name string sent to the handler tells the two apart.
   */
  override suspend fun findVariableDefinition(sessionId: DebugSessionId, suspensionId: DebugSuspensionId, variableId: DebugVariableId): RpcResult<Location, DebugQueryFailure> =
    invocationHandler("findVariableDefinition", arrayOf(sessionId, suspensionId, variableId)) as fleet.api.RpcResult<fleet.api.Location,
                                                                                                                   fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Takes the same three ids as the definition lookups but expects a VariableActionResult, and no
   * action value is passed, only the variable id.
   */
  override suspend fun runVariableAction(sessionId: DebugSessionId, suspensionId: DebugSuspensionId, variableId: DebugVariableId): RpcResult<VariableActionResult, DebugQueryFailure> =
    invocationHandler("runVariableAction", arrayOf(sessionId, suspensionId, variableId)) as fleet.api.RpcResult<VariableActionResult,
                                                                                                              fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * The subscription is scoped to one suspension of one session; updates arrive as
   * DebugVariableUpdate items in the returned RpcFlow.
   */
  override suspend fun subscribeForVariablesUpdates(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
  ): RpcResult<RpcFlow<DebugVariableUpdate>, DebugQueryFailure> = invocationHandler("subscribeForVariablesUpdates",
                                                                                    arrayOf(sessionId, suspensionId)) as fleet.api.RpcResult<fleet.rpc.core.RpcFlow<fleet.protocol.debug.DebugVariableUpdate>,
                                                                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Identical to findVariableDefinition apart from the method name, so a mismatched literal here
   * would silently route to the wrong backend operation.
   */
  override suspend fun findVariableTypeDefinition(sessionId: DebugSessionId, suspensionId: DebugSuspensionId, variableId: DebugVariableId): RpcResult<Location, DebugQueryFailure> =
    invocationHandler("findVariableTypeDefinition", arrayOf(sessionId, suspensionId, variableId)) as fleet.api.RpcResult<fleet.api.Location,
                                                                                                                       fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * offset is a Long and is boxed into the array; together with documentId it names a position in
   * a document, resolved against the given frame.
   */
  override suspend fun getExpressionInfo(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    documentId: UID,
    offset: Long,
  ): RpcResult<ExpressionInfo, DebugQueryFailure> = invocationHandler("getExpressionInfo",
                                                                       arrayOf(sessionId, suspensionId, frameId, documentId, offset)) as fleet.api.RpcResult<fleet.protocol.debug.ExpressionInfo,
                                                                                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Unlike evaluateText, the expression is sent as a DebugExpressionId, the same id type that
   * createOrUpdateExpression and removeExpression take.
   */
  override suspend fun evaluate(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: DebugExpressionId,
  ): RpcResult<DebugVariable, DebugQueryFailure> = invocationHandler("evaluate",
                                                                     arrayOf(sessionId, suspensionId, frameId, context,
                                                                           expression)) as fleet.api.RpcResult<fleet.protocol.debug.DebugVariable,
                                                                                                               fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Same argument positions as evaluate, with the raw expression text in fifth place, sent
   * unchanged.
   */
  override suspend fun evaluateText(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: String,
  ): RpcResult<DebugVariable, DebugQueryFailure> = invocationHandler("evaluateText",
                                                                     arrayOf(sessionId, suspensionId, frameId, context,
                                                                           expression)) as fleet.api.RpcResult<fleet.protocol.debug.DebugVariable,
                                                                                                               fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * pattern and maxItems go to the handler unchecked; the stub applies no filtering or limit to
   * the returned list, so a zero or negative maxItems is left to the receiver.
   */
  override suspend fun collectExceptions(
    projectRootId: ProjectRootId,
    platform: DebuggerId,
    pattern: String,
    maxItems: Int,
  ): RpcResult<List<ExceptionPresentation>, DebugQueryFailure> = invocationHandler("collectExceptions",
                                                                                   arrayOf(projectRootId, platform, pattern,
                                                                                         maxItems)) as fleet.api.RpcResult<kotlin.collections.List<fleet.protocol.debug.ExceptionPresentation>,
                                                                                                                           fleet.protocol.debug.DebugQueryFailure>
  
  /**
   * Sends no session or suspension ids, only expressionId, documentId and debuggerId in that
   * order.
   */
  override suspend fun createOrUpdateExpression(expressionId: DebugExpressionId, documentId: UID, debuggerId: DebuggerId): Unit =
    invocationHandler("createOrUpdateExpression", arrayOf(expressionId, documentId, debuggerId)) as kotlin.Unit
  
  /**
   * Sends only the expression id; as with the other Unit methods, the handler must return Unit or
   * the cast fails.
   */
  override suspend fun removeExpression(expressionId: DebugExpressionId): Unit =
    invocationHandler("removeExpression", arrayOf(expressionId)) as kotlin.Unit
}
