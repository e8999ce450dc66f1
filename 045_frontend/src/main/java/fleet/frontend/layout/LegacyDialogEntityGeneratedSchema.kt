/*
 * Creates legacy dialog entities for the database: the factory keeps six attribute identifiers,
 * and every entity it creates gets this schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class LegacyDialogEntityGeneratedSchema(val focusCounterAttr: Long, val parentAttr: Long, val useCounterAttr: Long, val closeOnAttr: Long, val defaultActionAttr: Long, val focusPolicyAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = LegacyDialogEntityGeneratedImpl(eid, initialized, this)
}
