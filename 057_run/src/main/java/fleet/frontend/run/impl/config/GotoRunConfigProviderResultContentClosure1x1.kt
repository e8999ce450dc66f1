/*
 * Renders run-configuration results for the goto panel inside an overlay: invoke casts the column
 * scope and passes overlayContent to OverlayHost. overlayContent filters each presentation group
 * with a GotoMatcher built from the query. It joins the non-empty groups with separators and wraps
 * each match in an item whose render draws a list cell. The items feed a list model, which is
 * stored in an AtomicReference before InnerList reads it. The last row's render launches a
 * one-time effect that receives onRenderLastItem and that same reference.
 */
package fleet.frontend.run.impl.config

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.launchOnce
import fleet.compose.theme.overlay.OverlayHost
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listModel

internal class GotoRunConfigProviderResultContentClosure1x1(
    private val provider: GotoRunConfigProvider,
    private val result: GotoRunConfigProvider.Result,
    private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
    private val focusScope: FocusTargetScope,
) : Function1<ColumnScope, Unit> {
    override fun invoke(columnScope: ColumnScope) {
        // Assumes the caller's ColumnScope is also a ElnoviaContext; any other scope fails the cast.
        OverlayHost(columnScope as ElnoviaContext, provider.hostKey, content = ::overlayContent)
    }

    /**
     * Runs with provider as receiver, so hostKey, icon, toPresentationGroups and the item-change
     * callback all resolve against it.
     */
    private fun overlayContent(elnoviaContext: ElnoviaContext) {
        provider.apply {
            elnoviaContext.scope(result.query) {
                val matcher = GotoMatcher(result.query)
                // Filled once the list model is built; read by the last item's render effect.
                val currentItemModel = AtomicReference<ListModel<*>?>()
                val filteredItems = buildList<GotoRunConfigItem> {
                    toPresentationGroups(result.fileAddresses)
                        .forEach {
                            // Entries are (presentation, file address) pairs and only the
                            // presentation is matched, so a group of three entries with one match
                            // yields a single item.
                            val filtered = it.value.filter { matcher.matches(it.first) }
                            if (filtered.isEmpty())
                                return@forEach
                            // Here this is the list under construction, so a separator goes only
                            // between non-empty groups: match counts 2, 0, 1 give Item, Item,
                            // Separator, Item.
                            if (isNotEmpty())
                                this.add(GotoRunConfigItem.Separator)
                            filtered.forEach { (prs, fa) ->
                                this.add(GotoRunConfigItem.Item(fa) { opts: ListItemOpts, idx: Int ->
                                    if (idx == this@buildList.size - 1) {
                                        // The check compares against the whole built list, so it
                                        // fires only on the final row.
                                        launchOnce(
                                            GotoRunConfigProviderResultContentItemsClosure1x1x1x1x1x1x1x1(
                                                onRenderLastItem,
                                                currentItemModel
                                            )
                                        )
                                    }
                                    gotoPanelListCell(
                                        item = prs,
                                        icon = icon,
                                        opts = opts
                                    )
                                })
                            }
                        }
                }
                // The count includes separators, so it agrees with the indices used by the render
                // closure and by the last-row check.
                currentItemModel.set(
                    listModel(
                        filteredItems.size,
                        listViewOptions = gotoPanelListViewOptions,
                        lastItemsChanged = GotoRunConfigProviderResultContentClosure1x1x1x1x1(provider),
                        itemsRender = GotoRunConfigProviderResultContentClosure1x1x1x1x2(filteredItems)
                    )
                )
                // The set above must come first; reading the reference before it would reach this
                // throw.
                InnerList(
                    focusScope,
                    currentItemModel.get()
                        ?: throw UninitializedPropertyAccessException("lateinit property listModel has not been initialized"),
                    persistent = true
                )
            }
        }
    }
}
