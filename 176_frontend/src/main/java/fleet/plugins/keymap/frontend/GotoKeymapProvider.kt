/*
 * Builds the go-to panel that switches keymaps. Search puts the active keymap first, then the
 * other known keymaps, and adds an entry that opens keymap editing. The keymap list is not
 * filtered by the query text. Confirming a keymap writes it to the local keymap setting, which the
 * next search reads back. The companion object acts as the factory: it builds the provider from
 * the composition's plugin scope and supplies the panel's texts and trigger.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.model.performAction

@Suppress("USELESS_CAST", "HardCodedStringLiteral")
internal class GotoKeymapProvider(val pluginScope: PluginScope) :
  GotoProviderWithSeparatedGroups<GotoKeymapItem>() {
  override fun emptyText(): String = "No keymaps found"

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): kotlinx.coroutines.flow.Flow<GotoProviderWithSeparatedGroupsResult<GotoKeymapItem>> {
    val allKeymaps = allKeymapsWithPresentableNames()
    // The pairs are (keymap, presentable name); the map serves membership checks and name lookup,
    // while the list keeps the display order.
    val allKeymapsMap = allKeymaps.toMap()
    // Fall back to the default keymap when the stored one is no longer available
    val current =
      when (val key = querySettingsKey(FleetFrontendSettingsKeys.keymap)) {
        in allKeymapsMap -> key
        else -> FleetFrontendSettingsKeys.keymap.defaultValue
      }
    // The current keymap is placed first and skipped in the loop so it appears once; with keymaps
    // [A, B, C] and current B, the order is [B, A, C].
    val sortedKeymaps = buildList {
      add(current)
      for ((keymap, _) in allKeymaps) {
        if (keymap != current) {
          add(keymap)
        }
      }
    }
      .map { keymap ->
        GotoKeymapItem.KeymapItem(keymap, presentableName = allKeymapsMap[keymap] ?: keymap)
      }
    val actions = listOf(GotoKeymapItem.EditKeymapAction)
    // One emission holds two separate groups: keymaps first, then actions.
    return kotlinx.coroutines.flow.flow {
      emit(GotoProviderWithSeparatedGroupsResult(listOf(sortedKeymaps, actions), queryText, null))
    }
  }

  /**
   * Both branches run their work inside pluginScope.saga, and every item kind returns true.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: GotoKeymapItem): Boolean {
    when (confirmedItem) {
      GotoKeymapItem.EditKeymapAction -> {
        pluginScope.saga {
          performAction(actionContext, FleetActionIds.OpenKeymap.id)
        }
      }
      is GotoKeymapItem.KeymapItem -> {
        pluginScope.saga {
          // This is the setting that search reads to pick the item shown first.
          changeLocal(FleetFrontendSettingsKeys.keymap, confirmedItem.id)
        }
      }
    }
    return true
  }

  override fun itemName(item: GotoKeymapItem): String =
    when (item) {
      is GotoKeymapItem.KeymapItem -> item.presentableName
      GotoKeymapItem.EditKeymapAction -> "Edit Keymap…"
    }

  companion object : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<GotoKeymapItem>> {
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoKeymapProvider =
      GotoKeymapProvider(localPluginScope.current)

    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("go-to-keymap")
    override val ReadScope.placeholderText: String get() = "Select keymap"
    override val name: String get() = "Select Keymap"

    override val plaqueText: String get() = "Keymap"
    override val useSelectionForInitialQuery: Boolean get() = false
    override val trigger: Trigger get() = FleetActionIds.ShowGotoKeymapPanel.id
  }
}
