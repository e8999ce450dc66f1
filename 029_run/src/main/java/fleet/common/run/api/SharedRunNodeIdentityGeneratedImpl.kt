/*
 * Implements SharedRunNodeIdentity on BaseEntity. Each property reads and writes its database
 * attribute through RTget and RTset, using the attribute ids held in the given schema.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

// Rhizome-generated
class `SharedRunNodeIdentityGeneratedImpl`(
    `eid`: Int,
    `initialized`: Boolean,
    val `entitySchema`: SharedRunNodeIdentityGeneratedSchema)
  : BaseEntity(`eid`, SharedRunNodeIdentity::class, `initialized`), SharedRunNodeIdentity {

  /**
   * The getter's cast throws ClassCastException if the stored value is not a UID, and throws if it
   * is null, because the type is non-null.
   */
  override var `uid`: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) {
      RTset(this, entitySchema.uidAttr, value)
    }


  override var `key`: String
    get() = RTget(this, entitySchema.keyAttr) as String
    set(`value`) {
      RTset(this, entitySchema.keyAttr, value)
    }


  /**
   * latestRoot stores a reference to another entity, which comes back cast to RunNodeEntity.
   */
  override var `latestRoot`: RunNodeEntity
    get() = RTget(this, entitySchema.latestRootAttr) as RunNodeEntity
    set(`value`) {
      RTset(this, entitySchema.latestRootAttr, value)
    }
}
