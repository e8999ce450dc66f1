/*
 * Implements the entity on a schema built at run time. Every getter calls RTget and every setter
 * calls RTset, each with this entity and the attribute id stored in entitySchema. Each getter
 * casts the stored value to the property's type, so a value of another type, or a null in a
 * non-null property, fails on read. Instances come from BuildProgressEntityGeneratedSchema.create.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.api.FileAddress
import fleet.util.UID

public class BuildProgressEntityGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: BuildProgressEntityGeneratedSchema) : BaseEntity(eid, BuildProgressEntity::class, initialized), BuildProgressEntity {
  /**
   * uid is not one of BuildProgressEntity's own properties; the registrar maps it to the attribute
   * found for DurableEntity::uid.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value: UID) { RTset(this, entitySchema.uidAttr, value) }

  override var buildResult: BuildResult?
    get() = RTget(this, entitySchema.buildResultAttr) as BuildResult?
    set(value: BuildResult?) { RTset(this, entitySchema.buildResultAttr, value) }

  override var configFileAddress: FileAddress
    get() = RTget(this, entitySchema.configFileAddressAttr) as FileAddress
    set(value: FileAddress) { RTset(this, entitySchema.configFileAddressAttr, value) }

  override var id: BuildProgressId
    get() = RTget(this, entitySchema.idAttr) as BuildProgressId
    set(value: BuildProgressId) { RTset(this, entitySchema.idAttr, value) }

  override var lastReceivedEventId: Long?
    get() = RTget(this, entitySchema.lastReceivedEventIdAttr) as Long?
    set(value: Long?) { RTset(this, entitySchema.lastReceivedEventIdAttr, value) }

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(value: String) { RTset(this, entitySchema.titleAttr, value) }
}
