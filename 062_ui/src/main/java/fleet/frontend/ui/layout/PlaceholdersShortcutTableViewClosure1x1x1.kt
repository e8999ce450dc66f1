/*
 * Emits the action text and then its shortcut triggers, each in its own scope, so the two items
 * appear in that order.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.Trigger

internal class PlaceholdersShortcutTableViewClosure1x1x1(private val text: String, private val triggers: List<Trigger>) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(elnoviaContext, 1188)
    run {
      val text = text
      elnoviaContext.ActionText(text = text)
      Unit
    }
    elnovia.impl.Runtime.exitScope(elnoviaContext)
    elnovia.impl.Runtime.enterScope(elnoviaContext, 1189)
    run {
      val triggers = triggers
      elnoviaContext.ActionShortcuts(triggers = triggers)
      Unit
    }
    elnovia.impl.Runtime.exitScope(elnoviaContext)
  }
}
