/*
 * Renders the alt-enter popup for the entity held in the given state cell, in the more-fixes
 * exclusivity group, but only while that entity is set and still exists.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope

internal class ProblemsViewMoreFixesLinkClosure(private val altEnterEntityState: StateCell<AltEnterEntity?>, private val moreFixesPopupExclusivityGroupId: Int) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    scope@ run {
      val altEnterEntity = context.read(altEnterEntityState)
      // A null or deleted entity renders nothing, so no popup is shown.
      if (altEnterEntity != null && altEnterEntity.exists()) {
        enterScope(context, 459)
        context.altEnterPopup(altEnterEntity, true, moreFixesPopupExclusivityGroupId)
        exitScope(context)
      }
    }
  }
}
