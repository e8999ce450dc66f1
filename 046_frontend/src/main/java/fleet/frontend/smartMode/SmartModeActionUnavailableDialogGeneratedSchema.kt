/*
 * Holds one attribute id per dialog property and builds entity instances that read and write
 * through those ids.
 */
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SmartModeActionUnavailableDialogGeneratedSchema(val focusCounterAttr : kotlin.Long, val parentAttr : kotlin.Long, val useCounterAttr : kotlin.Long, val closeOnAttr : kotlin.Long, val defaultActionAttr : kotlin.Long, val focusPolicyAttr : kotlin.Long, val messageAttr : kotlin.Long, val suggestEnablingSmartModeAttr : kotlin.Long) : EntityFactory {

  /**
   * Passes itself in, so every entity it creates uses these attribute ids.
   */
  override fun create(eid : Int, initialized : Boolean) : Entity = SmartModeActionUnavailableDialogGeneratedImpl(eid, initialized, this)
}
