package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem

internal class GotoRunBuildItemListClosure1x1x2(
    private val result: GotoRunResult,
    private val matcher: GotoMatcher,
    private val context: ElnoviaContext,
) : @Composable (MutableList<ListItem<GotoRunItem>>, () -> Unit) -> Unit {

    // Each call of newGroup starts a new separated group in the list; the groups' expanded flags are composition
    // state, so the list is built in the composition, as a whole: what it reads composes buildItemList's caller again.
    @NonRestartableComposable @Composable override fun invoke(items: MutableList<ListItem<GotoRunItem>>, newGroup: () -> Unit) {
        // Group order is fixed: recent configurations, current file, run configs, provided run
        // configs, command providers, then actions.
        items.addRecentConfigurations(result, matcher)
        newGroup.invoke()
        val currentFileItem = result.currentFileItem
        if (currentFileItem != null) {
            items.add(currentFileItem.listItem(matcher))
        }
        newGroup.invoke()
        // newGroup is passed down as well, so grouped run configs can open their own separated
        // groups inside this section.
        items.addGroupedItems(result.runConfigs, context, newGroup, matcher)
        newGroup.invoke()
        items.addGroupedItems(result.providedRunConfigs, context, newGroup, matcher)
        newGroup.invoke()
        items.addCommandProviders(result, matcher)
        newGroup.invoke()
        items.addActions(result, matcher)
    }
}
