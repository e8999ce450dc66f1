/*
 * Adds a matcher-based separator to the given run item list only when needSeparators is set;
 * otherwise the list stays as it was.
 */
package fleet.frontend.run.impl

import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ui.components.list.ListItem

internal class GotoRunBuildItemListClosure1x1x1(
    private val needSeparators: Boolean,
    private val matcher: GotoMatcher,
) : (MutableList<ListItem<GotoRunItem>>) -> Unit {

    override fun invoke(list: MutableList<ListItem<GotoRunItem>>) {
        if (needSeparators) {
            list.separator(matcher)
        }
    }
}
