/*
 * Holds the attribute ids that DialogEntityGeneratedImpl reads and writes, and as EntityFactory
 * builds each entity with itself as that entity's schema.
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
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity =
      DialogEntityGeneratedImpl(
          eid = eid,
          initialized = initialized,
          entitySchema = this
      )
}
