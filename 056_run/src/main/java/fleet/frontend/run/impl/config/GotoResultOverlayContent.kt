/*
 * Builds and shows the run-configuration list for one query. The provider's groups are filtered
 * with the query matcher, and empty groups are dropped. A Separator goes between kept groups. Each
 * kept entry becomes an Item whose cell holds the whole finished list. One AtomicReference carries
 * the list model to every cell for the last-row callback.
 */
package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable

import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listModel

internal class GotoResultOverlayContent(
  private val result: GotoRunConfigProvider.Result,
  private val provider: GotoRunConfigProvider,
  private val scope: FocusTargetScope,
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    // Scope keyed by the query
    context.elnoviaState?.enterScope(result.query)
    val gotoMatcher = GotoMatcher(result.query)
    val modelRef = AtomicReference<ListModel<*>?>()
    // Example: for groups [a, b] and [c] that all match, the list is a, b, Separator, c. Its size
    // is 4 and its last index is 3.
    val items = buildList<GotoRunConfigItem> {
      provider.toPresentationGroups(result.fileAddresses).forEach { (_, groupItems) ->
        val filteredGroupItems = groupItems.filter { (presentation, _) -> gotoMatcher.matches(presentation) }
        if (filteredGroupItems.isNotEmpty()) {
          if (isNotEmpty()) add(GotoRunConfigItem.Separator)
          filteredGroupItems.mapTo(this) { (presentation, fileAddress) ->
            GotoRunConfigItem.Item(fileAddress, GotoItemCell(this@buildList, presentation, provider, onRenderLastItem, modelRef))
          }
        }
      }
    }

    // The model has to be stored here, before any cell's last-row callback reads the reference.
    modelRef.set(
      context.listModel<Any>(
        size = items.size,
        options = gotoPanelListViewOptions,
        onConfirm = GotoConfirmHandler(provider),
        item = GotoListItemFactory(items),
      )
    )

    val listModel = modelRef.get() ?: throw UninitializedPropertyAccessException("lateinit property listModel has not been initialized")
    scope.InnerList(listModel, withKeyboard = true)
    // This pairs with the enterScope call above and leaves the query scope after the list is
    // placed.
    context.elnoviaState?.exitScope()
  }
}
