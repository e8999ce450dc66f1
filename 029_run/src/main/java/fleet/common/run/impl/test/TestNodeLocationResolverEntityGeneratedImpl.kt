/*
 * Stores a test node location resolver entity in the database. Each of its three properties reads
 * through RTget and writes through RTset against its attribute in entitySchema, and each getter
 * casts the stored value to the declared type. The resolver object is kept as an attribute value,
 * next to its task type and smart-mode flag.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.protocol.run.TaskType

public class TestNodeLocationResolverEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: TestNodeLocationResolverEntityGeneratedSchema,
) :
  BaseEntity(eid, TestNodeLocationResolverEntity::class, initialized),
  TestNodeLocationResolverEntity {
  public override var requiresSmartMode: Boolean
    get() = RTget(this, entitySchema.requiresSmartModeAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.requiresSmartModeAttr, value)
    }

  public override var resolver: TestNodeLocationResolver
    get() = RTget(this, entitySchema.resolverAttr) as TestNodeLocationResolver
    set(value) {
      RTset(this, entitySchema.resolverAttr, value)
    }

  public override var taskType: TaskType
    get() = RTget(this, entitySchema.taskTypeAttr) as TaskType
    set(value) {
      RTset(this, entitySchema.taskTypeAttr, value)
    }
}
