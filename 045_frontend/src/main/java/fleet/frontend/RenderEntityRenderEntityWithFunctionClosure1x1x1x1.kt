/*
 * Focus-data callback that records the captured entity as the action owner under
 * CommonDataKeys.actionOwnerData.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.ActionOwnerEntity
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys

internal class RenderEntityRenderEntityWithFunctionClosure1x1x1x1(private val entity: Entity?) : Function1<FocusDataContext, Unit> {
  override fun invoke(focusData: FocusDataContext) {
    // The as cast throws unless entity is a non-null ActionOwnerEntity.
    focusData.put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwner(entity as ActionOwnerEntity))
  }
}
