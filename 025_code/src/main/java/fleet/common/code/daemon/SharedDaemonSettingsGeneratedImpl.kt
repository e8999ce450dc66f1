/*
 * Backs each SharedDaemonSettings property with the database: getters read through RTget and
 * setters write through RTset, each against the matching attribute of entitySchema. The object
 * therefore keeps no property values of its own and is addressed by its integer eid. uid, which
 * SharedDaemonSettings only inherits, is served the same way from uidAttr.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class SharedDaemonSettingsGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: SharedDaemonSettingsGeneratedSchema,
) : BaseEntity(eid, SharedDaemonSettings::class, initialized), SharedDaemonSettings {
  /**
   * Each getter casts the stored value to the non-null property type, so a missing or differently
   * typed value throws when it is read.
   */
  override var uid: fleet.util.UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }
  override var document: fleet.common.document.DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    set(value) { RTset(this, entitySchema.documentAttr, value) }
  override var enableHints: Boolean
    get() = RTget(this, entitySchema.enableHintsAttr) as Boolean
    set(value) { RTset(this, entitySchema.enableHintsAttr, value) }
  override var enableRun: Boolean
    get() = RTget(this, entitySchema.enableRunAttr) as Boolean
    set(value) { RTset(this, entitySchema.enableRunAttr, value) }
  override var enableSub: Boolean
    get() = RTget(this, entitySchema.enableSubAttr) as Boolean
    set(value) { RTset(this, entitySchema.enableSubAttr, value) }
  override var enableSuper: Boolean
    get() = RTget(this, entitySchema.enableSuperAttr) as Boolean
    set(value) { RTset(this, entitySchema.enableSuperAttr, value) }
  override var enableUsages: Boolean
    get() = RTget(this, entitySchema.enableUsagesAttr) as Boolean
    set(value) { RTset(this, entitySchema.enableUsagesAttr, value) }
  override var owner: fleet.common.user.UserEntity
    get() = RTget(this, entitySchema.ownerAttr) as fleet.common.user.UserEntity
    set(value) { RTset(this, entitySchema.ownerAttr, value) }
}
