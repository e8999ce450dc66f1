/*
 * Holds one attribute id for each dialog field and acts as the entity factory: create builds an
 * entity that receives this schema, so its getters and setters use these ids.
 */
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SmartModeActionUnavailableDialogGeneratedSchema(val focusCounterAttr: Long, val parentAttr: Long, val useCounterAttr: Long, val closeOnAttr: Long, val defaultActionAttr: Long, val focusPolicyAttr: Long, val messageAttr: Long, val suggestEnablingSmartModeAttr: Long) : EntityFactory {
	override fun create(eid: Int, initialized: Boolean): Entity = SmartModeActionUnavailableDialogGeneratedImpl(eid, initialized, this)
}
