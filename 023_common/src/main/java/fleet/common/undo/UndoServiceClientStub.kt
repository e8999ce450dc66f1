/*
 * Client-side UndoService that forwards every UndoApi call to one invocation handler, passing the
 * method name, the arguments in parameter order and the raw continuation. Because calls go through
 * suspendCoroutineUninterceptedOrReturn, the handler either returns the result at once or returns
 * the suspension marker and resumes the continuation later. Entity behaviour comes from a
 * DetachedServiceEntity delegate, not from stored attributes.
 */
package fleet.common.undo

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference

import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.UndoApi
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.flow.Flow

@Suppress (
  "SUSPENSION_POINT_INSIDE_MONITOR",
  "UNCHECKED_CAST",
  "REDUNDANT_NULLABLE",
  "UNUSED_VARIABLE",
  "UnusedEquals",
  "RemoveExplicitTypeArguments",
  "RedundantSuppression",
  "RedundantExplicitType",
  "LocalVariableName",
  "PropertyName",
  "RemoveRedundantQualifierName",
  "ClassName",
  "PropertyName",
)
/**
 * The handler's return value becomes the call's result unless it is the suspension marker, in
 * which case the continuation's resumed value is used.
 */
class UndoServiceClientStub(
  val invocationHandler: (String, Array<out Any?>, Continuation<Any?>) -> Any?,
): UndoService, ServiceEntity<UndoApi> by DetachedServiceEntity() {

  override suspend fun applyDiff(
    userId: UID,
    globalDiff: GlobalDiff,
    groupKey: UndoGroupAttributes,
  ): Flow<UndoApi.GlobalUndoEvent> = suspendCoroutineUninterceptedOrReturn {
    // The result is cast to a Flow without checking, so the handler must produce a Flow of
    // GlobalUndoEvent or the cast fails when the call returns.
    invocationHandler("applyDiff", arrayOf(userId, globalDiff, groupKey), it)
  } as Flow<UndoApi.GlobalUndoEvent>

  override suspend fun startSession(
    userId: UID,
    undoGroupKey: UndoGroupAttributes,
    operations: Flow<UndoApi.UndoOperation>,
  ): Unit = suspendCoroutineUninterceptedOrReturn {
    // The continuation is cast here because the block receives Continuation<Unit>, while the
    // handler takes Continuation<Any?>.
    invocationHandler("startSession", arrayOf(userId, undoGroupKey, operations), it as Continuation<Any?>)
  }

  override suspend fun recordPatch(
    userId: UID,
    changes: Flow<UndoApi.FileModificationResult>,
    undoGroupKey: UndoGroupAttributes,
  ): Unit = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("recordPatch", arrayOf(userId, changes, undoGroupKey), it as Continuation<Any?>)
  }

  override suspend fun completeGlobalUndo(
    userId: UID,
    groupsToUndo: List<UndoGroupReference>,
    alreadyCreatedGroupRef: UndoGroupReference?,
    isRedo: Boolean,
  ): Flow<UndoApi.GlobalUndoEvent> = suspendCoroutineUninterceptedOrReturn {
    // alreadyCreatedGroupRef is put in the array even when it is null, so the handler always sees
    // four arguments.
    invocationHandler("completeGlobalUndo", arrayOf(userId, groupsToUndo, alreadyCreatedGroupRef, isRedo), it)
  } as Flow<UndoApi.GlobalUndoEvent>

  override suspend fun getGlobalPatch(
    userId: UID,
    globalGroupRef: Long,
  ): Flow<UndoApi.PatchDelta> = suspendCoroutineUninterceptedOrReturn {
    // globalGroupRef travels as a Long.
    invocationHandler("getGlobalPatch", arrayOf(userId, globalGroupRef), it)
  } as Flow<UndoApi.PatchDelta>
}
