/*
 * Stores a debug backend service's metadata as attributes of a rhizomedb entity and implements
 * DebugBackendService by forwarding every debug operation to a remote API. Each property has no
 * backing field: its getter and setter read and write the entity attribute whose handle comes from
 * entitySchema, through RTget and RTset. Each suspend method takes the kernel from the calling
 * coroutine's context, calls resolve with it and DebugBackendApiRemoteApiDescriptorImpl, and
 * passes its arguments unchanged to the same-named remote method. Callers must therefore run
 * inside a coroutine from whose context getKernel can obtain a kernel. No resolved API is kept
 * between calls.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.debug.DebugBackendApiRemoteApiDescriptorImpl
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
import fleet.rpc.core.RpcFlow
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/**
 * eid and initialized are passed straight to BaseEntity; entitySchema supplies the attribute
 * handle behind every property below.
 */
public class DebugBackendServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: DebugBackendServiceGeneratedSchema,
) : BaseEntity(
  eid = eid,
  entityClass = DebugBackendService::class,
  initialized = initialized,
), DebugBackendService {
  /**
   * Reads and writes go to the attribute named by entitySchema.uidAttr rather than to a field in
   * this object.
   */
  public override var uid: UID
    get() = this.RTget(entitySchema.uidAttr)

    set(`value`) {
      this.RTset(entitySchema.uidAttr, value)
    }

  public override var api: String
    get() = this.RTget(entitySchema.apiAttr)

    set(`value`) {
      this.RTset(entitySchema.apiAttr, value)
    }

  public override var provider: ServiceProviderEntity
    get() = this.RTget(entitySchema.providerAttr)

    set(`value`) {
      this.RTset(entitySchema.providerAttr, value)
    }

  /**
   * The type is nullable, so reading this attribute may yield null and callers must handle that
   * case.
   */
  public override var sourceOfTruth: ServiceEntity2?
    get() = this.RTget(entitySchema.sourceOfTruthAttr)

    set(`value`) {
      this.RTset(entitySchema.sourceOfTruthAttr, value)
    }

  /**
   * This is the stored attribute value, which is separate from getSupportedDebuggers below, which
   * asks the remote API for a Flow each time it is called.
   */
  public override var supportedDebuggers: List<DebuggerId>?
    get() = this.RTget(entitySchema.supportedDebuggersAttr)

    set(`value`) {
      this.RTset(entitySchema.supportedDebuggersAttr, value)
    }

  // Every call is forwarded to the remote API resolved through the kernel of the current coroutine.
  public override suspend fun addBreakpoint(breakpoint: FleetBreakpoint): Boolean =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).addBreakpoint(breakpoint)

  /**
   * pattern and maxItems are not checked here; any limits on them apply only on the remote side.
   * Failures arrive as a DebugQueryFailure inside the RpcResult rather than as a thrown error.
   */
  public override suspend
      fun collectExceptions(projectRootId: ProjectRootId, platform: DebuggerId, pattern: String, maxItems: Int):
      RpcResult<List<ExceptionPresentation>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl))
          .collectExceptions(projectRootId, platform, pattern, maxItems)

  /**
   * The result wraps an RpcFlow, so the caller has to check the RpcResult for success before it
   * can collect any ProcessAttachInfo items.
   */
  public override suspend
      fun collectProcessesToAttach(platform: DebuggerId): RpcResult<RpcFlow<ProcessAttachInfo>,
      DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).collectProcessesToAttach(platform)

  /**
   * Data moves in both directions: commandsFlow is handed to the remote call, and the
   * DebugSessionState stream comes back inside the RpcResult.
   */
  public override suspend
      fun connectToSession(sessionId: DebugSessionId, commandsFlow: Flow<DebugSessionCommand>):
      RpcResult<RpcFlow<DebugSessionState>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl))
          .connectToSession(sessionId, commandsFlow)

  /**
   * Returns Unit, so unlike the query methods it gives the caller no RpcResult failure to check.
   */
  public override suspend fun createOrUpdateExpression(
    expressionId: DebugExpressionId,
    documentId: UID,
    debuggerId: DebuggerId,
  ): Unit = (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).createOrUpdateExpression(expressionId, documentId, debuggerId)

  /**
   * Takes a DebugExpressionId, the same id type that createOrUpdateExpression and removeExpression
   * use. evaluateText below sends the raw expression string instead.
   */
  public override suspend
      fun evaluate(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: DebugExpressionId,
  ): RpcResult<DebugVariable, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).evaluate(sessionId, suspensionId, frameId, context, expression)

  /**
   * The expression string is forwarded as-is, with no parsing or trimming done here.
   */
  public override suspend
      fun evaluateText(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    context: DebugEvaluateContext,
    expression: String,
  ): RpcResult<DebugVariable, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).evaluateText(sessionId, suspensionId, frameId, context, expression)

  /**
   * Takes the same arguments as findVariableTypeDefinition below; the two differ only in which
   * remote method receives them.
   */
  public override suspend
      fun findVariableDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<Location, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).findVariableDefinition(sessionId, suspensionId, variableId)

  public override suspend
      fun findVariableTypeDefinition(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<Location, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).findVariableTypeDefinition(sessionId, suspensionId, variableId)

  /**
   * offset is a Long position inside the document identified by documentId, and it is not
   * range-checked here.
   */
  public override suspend
      fun getExpressionInfo(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
    documentId: UID,
    offset: Long,
  ): RpcResult<ExpressionInfo, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).getExpressionInfo(sessionId, suspensionId, frameId, documentId, offset)

  /**
   * Unlike most methods here, this returns a plain Flow with no RpcResult wrapper, so no
   * DebugQueryFailure is reported through it.
   */
  public override suspend fun getSupportedDebuggers(): Flow<List<DebuggerId>> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).getSupportedDebuggers()

  /**
   * Narrows a suspension down by frame id, the same id type that listStackFrames returns frames
   * for.
   */
  public override suspend
      fun listFrameVariables(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    frameId: DebugStackFrameId,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).listFrameVariables(sessionId, suspensionId, frameId)

  /**
   * Takes a DebugStackId; listStacks supplies DebugStack values for the same session and
   * suspension.
   */
  public override suspend
      fun listStackFrames(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    stackId: DebugStackId,
  ): RpcResult<List<DebugStackFrame>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).listStackFrames(sessionId, suspensionId, stackId)

  /**
   * The top of the lookup chain by parameter type: stacks per suspension, then frames per stack,
   * variables per frame, and children per variable.
   */
  public override suspend fun
      listStacks(sessionId: DebugSessionId, suspensionId: DebugSuspensionId): RpcResult<List<DebugStack>,
      DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).listStacks(sessionId, suspensionId)

  /**
   * fetchMoreAction may be null, and null is forwarded unchanged to the remote call.
   */
  public override suspend
      fun listVariableChildren(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
    fetchMoreAction: DebugVariableAction.FetchMore?,
  ): RpcResult<List<DebugVariable>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).listVariableChildren(sessionId, suspensionId, variableId, fetchMoreAction)

  /**
   * Takes only the breakpoint id, whereas addBreakpoint and updateBreakpoint send the whole
   * FleetBreakpoint.
   */
  public override suspend fun removeBreakpoint(breakpointId: DebugBreakpointId): Unit =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).removeBreakpoint(breakpointId)

  public override suspend fun removeExpression(expressionId: DebugExpressionId): Unit =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).removeExpression(expressionId)

  /**
   * The success type is written fully qualified because VariableActionResult is not among the
   * imports.
   */
  public override suspend
      fun runVariableAction(
    sessionId: DebugSessionId,
    suspensionId: DebugSuspensionId,
    variableId: DebugVariableId,
  ): RpcResult<fleet.protocol.debug.VariableActionResult, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).runVariableAction(sessionId, suspensionId, variableId)

  /**
   * parameters is an opaque JsonElement that is passed through without being inspected. The caller
   * chooses sessionId, which is the same id type that connectToSession and the query methods take.
   */
  public override suspend
      fun startSession(
    platform: DebuggerId,
    sessionId: DebugSessionId,
    projectRootId: ProjectRootId,
    parameters: JsonElement,
  ): RpcResult<Unit, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext),
      DebugBackendApiRemoteApiDescriptorImpl)).startSession(platform, sessionId, projectRootId, parameters)

  /**
   * Like connectToSession, this returns an RpcFlow inside an RpcResult, so the result must be
   * checked before collecting.
   */
  public override suspend
      fun subscribeForVariablesUpdates(sessionId: DebugSessionId, suspensionId: DebugSuspensionId):
      RpcResult<RpcFlow<DebugVariableUpdate>, DebugQueryFailure> =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl))
          .subscribeForVariablesUpdates(sessionId, suspensionId)

  /**
   * Returns Unit, whereas addBreakpoint returns the remote Boolean result.
   */
  public override suspend fun updateBreakpoint(breakpoint: FleetBreakpoint): Unit =
      (this.resolve(getKernel(coroutineContext), DebugBackendApiRemoteApiDescriptorImpl)).updateBreakpoint(breakpoint)
}
