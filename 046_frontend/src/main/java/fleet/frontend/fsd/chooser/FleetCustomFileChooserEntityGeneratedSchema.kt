/*
 * Keeps the chooser attribute id returned by the registrar and builds entity objects for given
 * entity ids.
 */
package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * @see fleet.frontend.fsd.chooser.FleetCustomFileChooserEntity
 * @see FleetCustomFileChooserEntityGeneratedRegistrar
 */
public class FleetCustomFileChooserEntityGeneratedSchema(
  public val chooserAttr: Long
) : EntityFactory {
  /**
   * Each call constructs a new implementation that keeps a reference to this schema.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = FleetCustomFileChooserEntityGeneratedImpl(eid, initialized, this)
}
