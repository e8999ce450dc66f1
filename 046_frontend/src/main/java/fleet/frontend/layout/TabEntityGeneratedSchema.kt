/*
 * Holds the eight resolved attribute ids and works as the factory that creates
 * TabEntityGeneratedImpl entities.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class TabEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closingPolicyAttr: Long,
  val displayNameAttr: Long,
  val headerFocusedAttr: Long,
  val iconAttr: Long,
  val isDraggingAttr: Long,
): EntityFactory {
  /**
   * Every entity created here shares this one schema instance for its attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return TabEntityGeneratedImpl(eid, initialized, this)
  }
}
