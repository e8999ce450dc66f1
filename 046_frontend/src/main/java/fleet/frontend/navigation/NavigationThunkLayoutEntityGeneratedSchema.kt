/*
 * Holds the attribute id of each property of the navigation thunk layout entity and serves as its
 * factory. The create method builds an implementation bound to this schema, and that
 * implementation's accessors read these ids.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class NavigationThunkLayoutEntityGeneratedSchema(
  focusCounterAttr: Long,
  parentAttr: Long,
  useCounterAttr: Long,
  closingPolicyAttr: Long,
  displayNameAttr: Long,
  headerFocusedAttr: Long,
  iconAttr: Long,
  isDraggingAttr: Long,
  completableAttr: Long,
  paramsAttr: Long,
  priorityAttr: Long,
) : EntityFactory {
  val focusCounterAttr = focusCounterAttr
  val parentAttr = parentAttr
  val useCounterAttr = useCounterAttr
  val closingPolicyAttr = closingPolicyAttr
  val displayNameAttr = displayNameAttr
  val headerFocusedAttr = headerFocusedAttr
  val iconAttr = iconAttr
  val isDraggingAttr = isDraggingAttr
  val completableAttr = completableAttr
  val paramsAttr = paramsAttr
  val priorityAttr = priorityAttr
  /**
   * Passes this schema, so every entity it creates uses the same attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = NavigationThunkLayoutEntityGeneratedImpl(eid, initialized, this)
}
