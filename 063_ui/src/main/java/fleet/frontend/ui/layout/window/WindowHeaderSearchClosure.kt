package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

/**
 * Renders the content of the search button in the window header bar.
 */
internal object WindowHeaderSearchClosure : @Composable (ElnoviaContext) -> Unit {
    /**
     * Clicking triggers the ShowGotoPanel action, shown with the search icon and "Search" label.
     */
    @Composable
    override fun invoke(context: ElnoviaContext) {
        with(context) {
            headerActionIconButton(
                FleetActionIds.ShowGotoPanel.id,
                IconKeys.search,
                "Search",
            )
        }
    }
}
