/*
 * UndoService entity backed by the entity database: its properties read and write attributes
 * through RTget and RTset using handles from the supplied schema. Each UndoApi method resolves a
 * concrete UndoApi from the kernel in the caller's coroutine context, using the UndoApi remote
 * descriptor, and delegates the call with its arguments unchanged. The schema is assigned in init,
 * after BaseEntity's constructor has run, and every accessor depends on it.
 */
package fleet.common.undo

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.kernel
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

public class UndoServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: UndoServiceGeneratedSchema,
) : UndoService, BaseEntity(eid, UndoService::class, initialized) {
  /**
   * Holds the attribute handles. It is assigned only in init, and every property accessor reads
   * it.
   */
  val entitySchema: UndoServiceGeneratedSchema
  
  /**
   * Each accessor reads or writes the entity's stored attribute rather than a backing field, so
   * the value lives in the database.
   */
  public override var uid: UID
      get() = RTget<UID>(this, entitySchema.uidAttr) 
      set(value) = RTset<UID>(this, entitySchema.uidAttr, value)
  
  public override var api: String
      get() = RTget<String>(this, entitySchema.apiAttr) 
      set(value) = RTset<String>(this, entitySchema.apiAttr, value)
  
  public override var provider: ServiceProviderEntity
      get() = RTget<ServiceProviderEntity>(this, entitySchema.providerAttr) 
      set(value) = RTset<ServiceProviderEntity>(this, entitySchema.providerAttr, value)
  
  /**
   * sourceOfTruth is the only nullable attribute, so null is read and written as it is.
   */
  public override var sourceOfTruth: ServiceEntity2?
      get() = RTget<ServiceEntity2?>(this, entitySchema.sourceOfTruthAttr) 
      set(value) = RTset<ServiceEntity2?>(this, entitySchema.sourceOfTruthAttr, value)
  
  public override suspend fun applyDiff(
    userId: UID,
    globalDiff: GlobalDiff,
    groupKey: UndoGroupAttributes,
  ): Flow<UndoApi.GlobalUndoEvent> {
    // resolve needs the kernel from the current coroutine context, so these methods must run in a
    // coroutine that provides one.
    val descriptor = UndoApiRemoteApiDescriptorImpl
    return resolve(coroutineContext.kernel, descriptor).applyDiff(userId, globalDiff, groupKey)
  }
  
  public override suspend fun startSession(
    userId: UID,
    undoGroupKey: UndoGroupAttributes,
    operations: Flow<UndoApi.UndoOperation>,
  ) {
    val descriptor = UndoApiRemoteApiDescriptorImpl
    // The Unit result of the resolved implementation is returned directly.
    return resolve(coroutineContext.kernel, descriptor).startSession(userId, undoGroupKey, operations)
  }
  
  public override suspend fun recordPatch(
    userId: UID,
    changes: Flow<UndoApi.FileModificationResult>,
    undoGroupKey: UndoGroupAttributes,
  ) {
    val descriptor = UndoApiRemoteApiDescriptorImpl
    return resolve(coroutineContext.kernel, descriptor).recordPatch(userId, changes, undoGroupKey)
  }
  
  public override suspend fun completeGlobalUndo(
    userId: UID,
    groupsToUndo: List<UndoGroupReference>,
    alreadyCreatedGroupRef: UndoGroupReference?,
    isRedo: Boolean,
  ): Flow<UndoApi.GlobalUndoEvent> {
    val descriptor = UndoApiRemoteApiDescriptorImpl
    // A null alreadyCreatedGroupRef is passed through unchanged.
    return resolve(coroutineContext.kernel, descriptor).completeGlobalUndo(userId, groupsToUndo, alreadyCreatedGroupRef,
        isRedo)
  }
  
  public override suspend fun getGlobalPatch(userId: UID, globalGroupRef: Long): Flow<UndoApi.PatchDelta> {
    val descriptor = UndoApiRemoteApiDescriptorImpl
    // The returned Flow comes from the resolved implementation without any wrapping.
    return resolve(coroutineContext.kernel, descriptor).getGlobalPatch(userId, globalGroupRef)
  }
  
  /**
   * Runs after BaseEntity's constructor, so the schema is not yet set while that constructor runs.
   */
  init {
    this.entitySchema = entitySchema
  }
}
