/*
 * The chooser property has no field of its own. Its getter and setter read and write the schema's
 * chooserAttr on this entity through RTget and RTset, so its value lives in the database.
 */
package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class FleetCustomFileChooserEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FleetCustomFileChooserEntityGeneratedSchema
) : BaseEntity(eid, FleetCustomFileChooserEntity::class, initialized), FleetCustomFileChooserEntity {

  /**
   * Reads or writes the chooser for this entity id.
   */
  override var chooser: FleetCustomFileChooser
    get() = RTget(this, entitySchema.chooserAttr)
    set(value) = RTset(this, entitySchema.chooserAttr, value)
}
