package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.LegacyEntity

/**
 * Entity to expose a [FleetCustomFileChooser]
 * */
interface FleetCustomFileChooserEntity : LegacyEntity {
  /**
   * The chooser object stored on this entity.
   */
  var chooser: FleetCustomFileChooser
}
