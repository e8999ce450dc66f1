/*
 * Creates CollapseMacroHookEntityGeneratedImpl instances for given entity ids, passing along the
 * initialized flag and this schema.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CollapseMacroHookEntityGeneratedSchema(
  val priorityAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    CollapseMacroHookEntityGeneratedImpl(eid, initialized, this)

}
