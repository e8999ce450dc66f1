package fleet.frontend.run.impl.config

import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Stateless, so a single instance serves every separator row in the goto run config list.
 */
internal object GotoRunConfigItemSeparatorListItemClosure : (ElnoviaContext, ListItemOpts) -> Unit {
    override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
        listItem.gotoPanelResultListSeparator()
    }
}
