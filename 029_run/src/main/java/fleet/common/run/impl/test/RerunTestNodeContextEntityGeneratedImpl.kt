/*
 * Implements RerunTestNodeContextEntity over the database. Each getter reads this entity's value
 * under an attribute id from the shared schema and casts it, and each setter writes the value back
 * under the same id.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.util.UID

// This code is auto-generated. Do not modify it.

class RerunTestNodeContextEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RerunTestNodeContextEntityGeneratedSchema
) : BaseEntity(eid, RerunTestNodeContextEntity::class, initialized), RerunTestNodeContextEntity {
  override var uid: UID
      get() {
        // A stored value of another type throws ClassCastException at this cast.
        return RTget(this, entitySchema.uidAttr) as UID
      }
      set(value) {
        RTset(this, entitySchema.uidAttr, value)
      }
  override var originalRunNodeEntity: RunNodeEntity
      get() {
        return RTget(this, entitySchema.originalRunNodeEntityAttr) as RunNodeEntity
      }
      set(value) {
        RTset(this, entitySchema.originalRunNodeEntityAttr, value)
      }
  override var originalTestNodeEntities: Set<TestNodeEntity>
      get() {
        // Only the Set itself is checked at runtime; its element type is erased, so an element
        // that isn't a TestNodeEntity fails later, where it is used.
        return RTget(this, entitySchema.originalTestNodeEntitiesAttr) as Set<TestNodeEntity>
      }
      set(value) {
        RTset(this, entitySchema.originalTestNodeEntitiesAttr, value)
      }
  override var runTaskRequestEntity: RunTaskRequestEntity
      get() {
        return RTget(this, entitySchema.runTaskRequestEntityAttr) as RunTaskRequestEntity
      }
      set(value) {
        RTset(this, entitySchema.runTaskRequestEntityAttr, value)
      }
}
