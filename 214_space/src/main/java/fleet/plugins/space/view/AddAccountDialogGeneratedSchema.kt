/*
 * Holds the six Long attribute ids built by the registrar, and creates
 * AddAccountDialogGeneratedImpl entities that each get a reference to this schema.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AddAccountDialogGeneratedSchema(
  val `focusCounterAttr`: Long,
  val `parentAttr`: Long,
  val `useCounterAttr`: Long,
  val `closeOnAttr`: Long,
  val `defaultActionAttr`: Long,
  val `focusPolicyAttr`: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = AddAccountDialogGeneratedImpl(eid, initialized, this)
}
