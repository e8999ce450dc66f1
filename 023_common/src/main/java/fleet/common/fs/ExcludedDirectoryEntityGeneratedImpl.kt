/*
 * Backs ExcludedDirectoryEntity with an entity id and a schema of attribute handles. Each property
 * reads and writes its attribute through RTget and RTset, not through fields of this class.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.util.UID

internal class ExcludedDirectoryEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ExcludedDirectoryEntityGeneratedSchema
) : BaseEntity(eid, ExcludedDirectoryEntity::class, initialized),
  ExcludedDirectoryEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)


  override var fileAddress: FileAddress
    get() = RTget(entitySchema.fileAddressAttr) as FileAddress
    set(value) = RTset(entitySchema.fileAddressAttr, value)


  /**
   * Only source is nullable; uid and fileAddress cast to non-null types, so a null read from
   * either one throws.
   */
  override var source: Entity?
    get() = RTget(entitySchema.sourceAttr) as Entity?
    set(value) = RTset(entitySchema.sourceAttr, value)

}
