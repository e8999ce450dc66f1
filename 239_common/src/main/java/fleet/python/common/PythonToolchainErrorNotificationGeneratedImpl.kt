/*
 * Implements the toolchain error notification entity as a view over database attributes: each
 * property reads its value by the attribute id held in entitySchema and casts it, and each setter
 * writes the new value under the same id. The entity holds no property values itself, only its id,
 * initialized flag and schema.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.util.UID

public class PythonToolchainErrorNotificationGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: PythonToolchainErrorNotificationGeneratedSchema,
) : BaseEntity(eid, PythonToolchainErrorNotification::class, initialized),
    PythonToolchainErrorNotification {

  public override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(`value`) {
      RTset(entitySchema.uidAttr, value)
    }

  public override var time: Long
    get() = RTget(entitySchema.timeAttr) as Long
    set(`value`) {
      RTset(entitySchema.timeAttr, value)
    }

  public override var description: String
    get() = RTget(entitySchema.descriptionAttr) as String
    set(`value`) {
      RTset(entitySchema.descriptionAttr, value)
    }

  public override var executableAddress: FileAddress
    get() = RTget(entitySchema.executableAddressAttr) as FileAddress
    set(`value`) {
      RTset(entitySchema.executableAddressAttr, value)
    }

  public override var title: String
    get() = RTget(entitySchema.titleAttr) as String
    set(`value`) {
      RTset(entitySchema.titleAttr, value)
    }

  /**
   * The cast to Boolean throws rather than yielding false when no value is stored.
   */
  public override var waitingForRetry: Boolean
    get() = RTget(entitySchema.waitingForRetryAttr) as Boolean
    set(`value`) {
      RTset(entitySchema.waitingForRetryAttr, value)
    }
}
