/*
 * Wraps placeholder content in a clickable area whose click handler receives the placeholder's
 * focus requester. The content's alignment depends on which window panel holds the tab group.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel

import elnovia.ElnoviaContext
import elnovia.ui.components.clickable

internal class PlaceholdersEmptyTabsPlaceholderClosure2x1(private val placeholderFocusRequester: FocusRequester, private val tabGroup: TabGroupEntity, private val content: @Composable ElnoviaContext.() -> Unit) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(withModifier: ElnoviaContext) {
        withModifier.clickable(
            onClick = PlaceholdersEmptyTabsPlaceholderClosure2x1x1(placeholderFocusRequester),
            content = {
                if (tabGroup.isInPanel(WindowPanel.Main)) {
                    // Groups in the main window panel get the main placeholder alignment, and
                    // every other group falls through to the default one.
                    mainPlaceholderAlignment(content)
                } else {
                    defaultPlaceholderAlignment(content)
                }
            }
        )
    }
}
