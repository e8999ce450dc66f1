/*
 * Implements the missing-toolchain notification entity by routing every property through the
 * database: each getter reads the attribute whose id the schema holds and casts it, and each
 * setter writes the new value under that id.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.HostId
import fleet.util.UID

/**
 * Instances are made by the schema's create, which passes itself in as entitySchema.
 */
public class PythonMissingToolchainExecutableNotificationGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: PythonMissingToolchainExecutableNotificationGeneratedSchema,
) : BaseEntity(eid, PythonMissingToolchainExecutableNotification::class,
    initialized),
    PythonMissingToolchainExecutableNotification {

  /**
   * Getters cast to a non-null type, so a missing or differently typed stored value throws instead
   * of returning null.
   */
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

  public override var hostId: HostId
    get() = RTget(entitySchema.hostIdAttr) as HostId
    set(`value`) {
      RTset(entitySchema.hostIdAttr, value)
    }

  public override var settingsKey: String
    get() = RTget(entitySchema.settingsKeyAttr) as String
    set(`value`) {
      RTset(entitySchema.settingsKeyAttr, value)
    }

  public override var title: String
    get() = RTget(entitySchema.titleAttr) as String
    set(`value`) {
      RTset(entitySchema.titleAttr, value)
    }
}
