/*
 * Holds the eight attribute ids resolved by the registrar. create builds a
 * DialogEntityGeneratedImpl that reads and writes its properties through these ids.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val keyAttr: Long,
  val userEntityAttr: Long
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = DialogEntityGeneratedImpl(eid, initialized, this)
}
