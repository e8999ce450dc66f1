/*
 * Implements DebugBackendApi by turning every call into one uniform request to a single handler
 * function. Each override passes its own method name as a string, its arguments packed into an
 * array in declaration order, and the caller's continuation. Each body runs inside
 * suspendCoroutineUninterceptedOrReturn, so the handler decides per call how to answer. It can
 * return the result at once, or return COROUTINE_SUSPENDED and resume the continuation later. The
 * class keeps no state besides the handler, so calls share nothing here and may come in any order.
 */
package fleet.protocol.debug

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/**
 * The suppression covers casting each typed continuation to Continuation<Any?>. The handler must
 * return, or resume with, a value of the method's declared result type, or the caller hits a
 * ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
internal class DebugBackendApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : DebugBackendApi {
  /**
   * The result is a Flow, yet getting it still suspends through the handler with an empty argument
   * array, so obtaining the flow itself may wait.
   */
  override suspend fun getSupportedDebuggers(): Flow<List<DebuggerId>> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("getSupportedDebuggers",
                      arrayOf(),
                      it as Continuation<Any?>)
  }

  /**
   * The Boolean result comes straight from the handler's value and is not checked here.
   */
  override suspend fun addBreakpoint(breakpoint: FleetBreakpoint): Boolean = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("addBreakpoint",
                      arrayOf(breakpoint),
                      it as Continuation<Any?>)
  }

  /**
   * Unit-returning calls still go through the same suspend path, so the caller waits until the
   * handler returns or resumes the continuation.
   */
  override suspend fun updateBreakpoint(breakpoint: FleetBreakpoint): Unit = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("updateBreakpoint",
                      arrayOf(breakpoint),
                      it as Continuation<Any?>)
  }

  override suspend fun removeBreakpoint(breakpointId: DebugBreakpointId): Unit = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("removeBreakpoint",
                      arrayOf(breakpointId),
                      it as Continuation<Any?>)
  }

  /**
   * Arguments are packed as platform, sessionId, projectRootId, parameters. The handler reads them
   * by position, so reordering these parameters without changing the handler would mismatch them.
   * parameters is passed on unchanged as a JsonElement.
   */
  override suspend fun startSession(
    platform: DebuggerId,
    sessionId: DebugSessionId,
    projectRootId: ProjectRootId,
    parameters: JsonElement,
  ): RpcResult<Unit, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("startSession",
                      arrayOf(platform, sessionId, projectRootId, parameters),
                      it as Continuation<Any?>)
  }

  /**
   * commandsFlow goes into the array as a Flow object and is not collected here. The result wraps
   * either an RpcFlow of session states or a DebugQueryFailure.
   */
  override suspend fun connectToSession(
    sessionId: DebugSessionId,
    commandsFlow: Flow<DebugSessionCommand>,
  ): RpcResult<RpcFlow<DebugSessionState>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("connectToSession",
                      arrayOf(sessionId, commandsFlow),
                      it as Continuation<Any?>)
  }

  override suspend fun listStacks(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
  ): RpcResult<List<DebugStack>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("listStacks",
                      arrayOf(sessionId, suspensionId),
                      it as Continuation<Any?>)
  }

  override suspend fun listStackFrames(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    stackId: DebugStackId,
  ): RpcResult<List<DebugStackFrame>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("listStackFrames",
                      arrayOf(sessionId, suspensionId, stackId),
                      it as Continuation<Any?>)
  }

  override suspend fun listFrameVariables(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("listFrameVariables",
                      arrayOf(sessionId, suspensionId, frameId),
                      it as Continuation<Any?>)
  }

  /**
   * When fetchMoreAction is null, index 3 of the array holds null rather than being dropped, so
   * later positions keep their places.
   */
  override suspend fun listVariableChildren(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
    fetchMoreAction: DebugVariableAction.FetchMore?,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("listVariableChildren",
                      arrayOf(sessionId, suspensionId, variableId, fetchMoreAction),
                      it as Continuation<Any?>)
  }

  override suspend fun subscribeForVariablesUpdates(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
  ): RpcResult<RpcFlow<DebugVariableUpdate>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("subscribeForVariablesUpdates",
                      arrayOf(sessionId, suspensionId),
                      it as Continuation<Any?>)
  }

  /**
   * Here platform is the only argument, at index 0, and the handler's result carries either an
   * RpcFlow of attach candidates or a failure.
   */
  override suspend fun collectProcessesToAttach(platform: DebuggerId): RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("collectProcessesToAttach",
                      arrayOf(platform),
                      it as Continuation<Any?>)
  }

  /**
   * maxItems is boxed into the Any? array. Neither pattern nor maxItems is checked here, so an
   * empty pattern or a zero or negative limit reaches the handler as given.
   */
  override suspend fun collectExceptions(
    projectRootId: ProjectRootId,
    platform: DebuggerId,
    pattern: String,
    maxItems: Int,
  ): RpcResult<List<ExceptionPresentation>, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("collectExceptions",
                      arrayOf(projectRootId, platform, pattern, maxItems),
                      it as Continuation<Any?>)
  }

  override suspend fun runVariableAction(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<VariableActionResult, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("runVariableAction",
                      arrayOf(sessionId, suspensionId, variableId),
                      it as Continuation<Any?>)
  }

  override suspend fun evaluate(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: DebugExpressionId,
  ): RpcResult<DebugVariable, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("evaluate",
                      arrayOf(sessionId, suspensionId, frameId, context, expression),
                      it as Continuation<Any?>)
  }

  /**
   * The argument layout matches evaluate, except that expression is raw text. Only the name string
   * "evaluateText" lets the handler tell the two calls apart.
   */
  override suspend fun evaluateText(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: kotlin.String,
  ): RpcResult<DebugVariable, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("evaluateText",
                      arrayOf(sessionId, suspensionId, frameId, context, expression),
                      it as Continuation<Any?>)
  }

  /**
   * The Unit result means success is signalled only by the handler returning or resuming normally.
   */
  override suspend fun createOrUpdateExpression(
    expressionId: DebugExpressionId,
    documentId: UID,
    debuggerId: DebuggerId,
  ): Unit = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("createOrUpdateExpression",
                      arrayOf(expressionId, documentId, debuggerId),
                      it as Continuation<Any?>)
  }

  override suspend fun removeExpression(expressionId: DebugExpressionId): Unit = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("removeExpression",
                      arrayOf(expressionId),
                      it as Continuation<Any?>)
  }

  /**
   * offset is a Long and is boxed into position 4 of the array.
   */
  override suspend fun getExpressionInfo(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    documentId: UID,
    offset: Long,
  ): RpcResult<ExpressionInfo, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("getExpressionInfo",
                      arrayOf(sessionId, suspensionId, frameId, documentId, offset),
                      it as Continuation<Any?>)
  }

  override suspend fun findVariableTypeDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<Location, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("findVariableTypeDefinition",
                      arrayOf(sessionId, suspensionId, variableId),
                      it as Continuation<Any?>)
  }

  /**
   * This has the same argument shape as findVariableTypeDefinition, so the exact name string is
   * the only thing that routes the call correctly.
   */
  override suspend fun findVariableDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<Location, DebugQueryFailure> = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("findVariableDefinition",
                      arrayOf(sessionId, suspensionId, variableId),
                      it as Continuation<Any?>)
  }
}
