/*
 * Declares a shared entity that links a rerun to three things: the test nodes being rerun, the run
 * node they came from and the run task request behind it. The companion object creates one
 * attribute per property. The private data class delegates each property to its attribute, so
 * every read and write goes to the store under its eid.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Many
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.SharedEntity

public interface RerunTestNodeContextEntity : SharedEntity {
  /**
   * This is a many-valued reference, so the set may hold any number of test nodes, including none.
   */
  @Many
  public var originalTestNodeEntities: Set<TestNodeEntity>

  /**
   * This reference is required and carries the cascade-delete-by flag in both the annotation and
   * the attribute. Deleting the referenced run node therefore removes this context as well.
   */
  @CascadeDeleteBy
  public var originalRunNodeEntity: RunNodeEntity

  @CascadeDeleteBy
  public var runTaskRequestEntity: RunTaskRequestEntity

  /** The attributes of the properties above, under the registrar's idents. */
  public companion object : DurableEntityType<RerunTestNodeContextEntity>(RerunTestNodeContextEntity::class, ::RerunTestNodeContextEntityData) {
    public val originalTestNodeEntitiesAttr = manyRef<TestNodeEntity>("originalTestNodeEntities")
    public val originalRunNodeEntityAttr = requiredRef<RunNodeEntity>("originalRunNodeEntity", RefFlags.CASCADE_DELETE_BY)
    public val runTaskRequestEntityAttr = requiredRef<RunTaskRequestEntity>("runTaskRequestEntity", RefFlags.CASCADE_DELETE_BY)

    /**
     * These capitalised aliases return the same attribute objects under fixed JVM getter names.
     */
    public @get:JvmName("OriginalTestNodeEntitiesAttr") val OriginalTestNodeEntitiesAttr get() = originalTestNodeEntitiesAttr
    public @get:JvmName("OriginalRunNodeEntityAttr") val OriginalRunNodeEntityAttr get() = originalRunNodeEntityAttr
    public @get:JvmName("RunTaskRequestEntityAttr") val RunTaskRequestEntityAttr get() = runTaskRequestEntityAttr
  }
}

/** The entity made for [RerunTestNodeContextEntity]'s type: its properties read and write the type's attributes. */
private data class RerunTestNodeContextEntityData(override val eid: EID) : RerunTestNodeContextEntity {
  override var originalTestNodeEntities: Set<TestNodeEntity> by RerunTestNodeContextEntity.originalTestNodeEntitiesAttr
  override var originalRunNodeEntity: RunNodeEntity by RerunTestNodeContextEntity.originalRunNodeEntityAttr
  override var runTaskRequestEntity: RunTaskRequestEntity by RerunTestNodeContextEntity.runTaskRequestEntityAttr
}
