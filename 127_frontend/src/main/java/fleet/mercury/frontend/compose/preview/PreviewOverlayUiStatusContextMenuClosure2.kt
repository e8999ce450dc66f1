/*
 * Renders a context menu inside an ElnoviaContext with one "Build & Refresh" action, labelled with
 * the key chord bound to the preview refresh action.
 */
package fleet.mercury.frontend.compose.preview

import fleet.compose.theme.LocalTriggerToPreferredChord
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.events.Chord

internal class PreviewOverlayUiStatusContextMenuClosure2(
    private val onBuildClicked: (ActionContext) -> Unit
) : (ElnoviaContext) -> Unit {
    override fun invoke(nw: ElnoviaContext) {
        with(nw) {
            // The lookup uses the refresh action id; when no chord is mapped, chord is null and
            // the menu item shows no sub text.
            val chord: Chord? = LocalTriggerToPreferredChord.current[ComposePreviewActionIds.refresh]
            Menu(
                menuItems = listOf(
                    MenuItem.Action(
                        text = "Build & Refresh",
                        subText = chord?.presentableText(),
                        onSelect = PreviewOverlayUiStatusContextMenuClosure2x1(onBuildClicked)
                    )
                )
            )
        }
    }
}
