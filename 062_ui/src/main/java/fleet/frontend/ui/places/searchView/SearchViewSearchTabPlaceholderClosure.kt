/*
 * Singleton renderer for the empty search tab. It draws the default tab placeholder with the
 * search icon, a title and a hint, and inside the placeholder's content lambda adds an Open action
 * button with its shortcut hint shown inline. Each of the two nesting levels has its own
 * enterScope/exitScope pair.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ShortcutHintPosition
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.layout.defaultTabPlaceholder
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

internal object SearchViewSearchTabPlaceholderClosure : (ElnoviaContext) -> Unit {
  override fun invoke(withModifier: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(withModifier, 1972)
    withModifier.defaultTabPlaceholder(IconKeys.search, "Search", "Open file or folder to search in it") {
      // The inner scope opens on this, the placeholder content's receiver, and closes before the
      // outer scope on withModifier does.
      elnovia.impl.Runtime.enterScope(this, 1971)
      actionButton(CommonTrigger.Open, shortcutHintPosition = ShortcutHintPosition.Inline)
      elnovia.impl.Runtime.exitScope(this)
    }
    elnovia.impl.Runtime.exitScope(withModifier)
  }
}
