/*
 * Implements ActiveSharedProjectRoot by routing its uid and sharedProjectRootEntity properties to
 * RTget and RTset. Both use the attribute handles from the given
 * ActiveSharedProjectRootGeneratedSchema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class ActiveSharedProjectRootGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ActiveSharedProjectRootGeneratedSchema) : BaseEntity(eid, ActiveSharedProjectRoot::class, initialized), ActiveSharedProjectRoot {
    override var uid: UID
      get() = RTget(this@ActiveSharedProjectRootGeneratedImpl, entitySchema.uidAttr) as fleet.util.UID
      set(value) { RTset(this@ActiveSharedProjectRootGeneratedImpl, entitySchema.uidAttr, value) }
    /**
     * Reads cast the stored value straight to SharedProjectRootEntity, so a null or other value
     * makes the getter throw.
     */
    override var sharedProjectRootEntity: SharedProjectRootEntity
      get() = RTget(this@ActiveSharedProjectRootGeneratedImpl, entitySchema.sharedProjectRootEntityAttr) as fleet.common.fs.SharedProjectRootEntity
      set(value) { RTset(this@ActiveSharedProjectRootGeneratedImpl, entitySchema.sharedProjectRootEntityAttr, value) }
  }
