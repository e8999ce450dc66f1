/*
 * Backs a FailedTestNodeRerunEntity with database storage. None of its properties keeps a field of
 * its own; each one reads or writes the matching attribute from entitySchema through RTget and
 * RTset on this entity.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.util.UID

public class FailedTestNodeRerunEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: FailedTestNodeRerunEntityGeneratedSchema,
) :
  BaseEntity(eid, FailedTestNodeRerunEntity::class, initialized),
  FailedTestNodeRerunEntity {
  /**
   * The getter casts whatever RTget returns, so a read gives a UID only when that attribute holds
   * one.
   */
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  public override var failedRunNodeEntity: RunNodeEntity
    get() = RTget(this, entitySchema.failedRunNodeEntityAttr) as RunNodeEntity
    set(value) {
      RTset(this, entitySchema.failedRunNodeEntityAttr, value)
    }

  public override var originalNode: TestNodeEntity
    get() = RTget(this, entitySchema.originalNodeAttr) as TestNodeEntity
    set(value) {
      RTset(this, entitySchema.originalNodeAttr, value)
    }
}
