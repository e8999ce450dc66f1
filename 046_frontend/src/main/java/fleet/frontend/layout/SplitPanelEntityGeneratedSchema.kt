/*
 * Holds the attribute ids resolved during registration and creates SplitPanelEntity instances from
 * them.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SplitPanelEntityGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val activeIndexAttr: Long,
  public val availableLayoutsAttr: Long,
  public val lastSplitRatioAttr: Long,
  public val lengthAttr: Long,
  public val splitLayoutAttr: Long,
  public val splitsAttr: Long,
  public val visibleAttr: Long,
) : EntityFactory {
  /**
   * Each new SplitPanelEntityGeneratedImpl receives this schema itself, so all created entities
   * share one set of attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SplitPanelEntityGeneratedImpl(eid, initialized, this)
  }

}
