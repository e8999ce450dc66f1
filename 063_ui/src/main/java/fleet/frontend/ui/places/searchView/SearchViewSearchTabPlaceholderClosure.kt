/*
 * Renders the search tab placeholder. It uses the default tab placeholder with the search icon, a
 * "Search" title and a hint to open a file or folder. Its action is an Open button that shows its
 * shortcut hint inline.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ShortcutHintPosition
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.layout.defaultTabPlaceholder
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.closure
import elnovia.model.CommonTrigger

internal object SearchViewSearchTabPlaceholderClosure : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.defaultTabPlaceholder(
            IconKeys.search,
            "Search",
            "Open file or folder to search in it",
            action = closure {
                actionButton(CommonTrigger.Open, shortcutHintPosition = ShortcutHintPosition.Inline)
            }
        )
    }
}
