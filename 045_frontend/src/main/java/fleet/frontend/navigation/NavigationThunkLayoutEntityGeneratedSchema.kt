/*
 * Holds the eleven attribute ids resolved by the registrar. For each eid, create builds a
 * NavigationThunkLayoutEntityGeneratedImpl and passes this schema to it, so the entity can reach
 * those ids.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

public class NavigationThunkLayoutEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closingPolicyAttr: Long,
  val displayNameAttr: Long,
  val headerFocusedAttr: Long,
  val iconAttr: Long,
  val isDraggingAttr: Long,
  val completableAttr: Long,
  val paramsAttr: Long,
  val priorityAttr: Long
) : com.jetbrains.rhizomedb.impl.EntityFactory {

  public override fun create(eid: Int, initialized: Boolean): Entity {
    val entity = NavigationThunkLayoutEntityGeneratedImpl(eid, initialized, this)
    return entity
  }
}
