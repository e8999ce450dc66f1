/*
 * Holds the four attribute ids that entity accessors read, and creates each entity instance with
 * itself as that entity's schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class WindowHeaderEntityGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val activePopupAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = WindowHeaderEntityGeneratedImpl(eid, initialized, this)
}
