/*
 * Holds the twelve attribute ids resolved at registration and acts as the factory that turns an
 * entity id into a FleetWindowLayoutEntityGeneratedImpl.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class FleetWindowLayoutEntityGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val overlayOrderAttr: Long,
  public val windowAttr: Long,
  public val bottomPanelAttr: Long,
  public val focusPlaceAttr: Long,
  public val headerAttr: Long,
  public val lastFocusedPanelAttr: Long,
  public val leftPanelAttr: Long,
  public val mainPanelAttr: Long,
  public val rightPanelAttr: Long,
) : EntityFactory {
  /**
   * Every instance made here receives this same schema object, so all of them read the same
   * attribute ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = FleetWindowLayoutEntityGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
