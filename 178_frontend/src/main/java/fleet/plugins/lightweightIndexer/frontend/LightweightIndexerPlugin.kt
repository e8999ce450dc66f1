/*
 * Registers a fuzzy-resolve setting and an action that toggles it, then keeps a
 * LightweightIndexerState entity in step with that setting. A coroutine in the plugin scope
 * collects the reactive setting query and creates or deletes the entity inside a change
 * transaction. The action reads the same query to choose its label and writes the opposite value
 * back to the project settings.
 */
package fleet.plugins.lightweightIndexer.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.changeProject
import fleet.common.settings.querySettingsKey
import fleet.frontend.actions.actions
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.plugins.lightweightIndexer.common.LightweightIndexerState
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.PerformScope
import elnovia.model.buildAction

class LightweightIndexerPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    actions(toggleFuzzyResolveAction())

    settings {
      setting(isFuzzyResolveEnabled())
    }

    pluginScope.launch {
      val isEnabledQuery = query { queryIsFuzzyResolveEnabled() }
      // Keep the indexer state entity in sync with the setting
      isEnabledQuery.collectLatest { isSettingEnabled ->
        val currentIndexer = lightweightIndexer
        // The entity's presence counts as the real on/off state, so a change transaction runs only
        // when it disagrees with the setting.
        val isActuallyEnabled = currentIndexer != null
        if (isSettingEnabled != isActuallyEnabled) {
          change {
            if (isSettingEnabled) {
              initLightweightIndexer()
            }
            else {
              currentIndexer?.let {
                delete(it)
              }
            }
          }
        }
      }
    }
  }

  private fun ChangeScope.initLightweightIndexer() {
    // Checks again inside the transaction, because the entity may have been created after the
    // outer read.
    if (LightweightIndexerState.singleOrNull() == null) {
      withDefaultPart(2) {
        new(LightweightIndexerState)
      }
    }
  }

  private val lightweightIndexer: LightweightIndexerState? get() = LightweightIndexerState.singleOrNull()

  private fun toggleFuzzyResolveAction(): Action {
    return buildAction(ActionIds.toggleFuzzyResolve, "Toggle Fuzzy Resolve") {
      // The name and callback are rebuilt from the query, so each run writes the opposite of the
      // current value.
      dynamic {
        if (queryIsFuzzyResolveEnabled()) {
          name = "Disable Fuzzy Resolve"
          callback {
            setSettingTo(false)
          }
        }
        else {
          name = "Enable Fuzzy Resolve"
          callback {
            setSettingTo(true)
          }
        }
      }
    }
  }

  private fun queryIsFuzzyResolveEnabled(): Boolean {
    // With no workspace root the setting reads as false, so the entity is removed and the action
    // offers "Enable".
    return SharedWorkspaceRootEntity.all().firstOrNull()?.let { workspaceRoot ->
      querySettingsKey(isFuzzyResolveEnabled(), workspaceRoot.dirAddress)
    } ?: false
  }

  private fun PerformScope.setSettingTo(state: Boolean) {
    // Launched so the callback returns at once; with no workspace root nothing is written.
    coroutineScope.launch {
      SharedWorkspaceRootEntity.all().firstOrNull()?.let { workspaceRoot ->
        changeProject(isFuzzyResolveEnabled(), workspaceRoot.dirAddress, state)
      }
    }
  }

  companion object : Plugin.Key<Unit>
}
