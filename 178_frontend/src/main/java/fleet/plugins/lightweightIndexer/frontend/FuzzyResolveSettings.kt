package fleet.plugins.lightweightIndexer.frontend

import elnovia.model.ActionId
import fleet.common.settings.SettingsKey

private val fuzzyResolveEnabledKey: SettingsKey<Boolean> =
  SettingsKey("lightweightIndexer.fuzzyResolve.enabled", false)

/** The setting that turns fuzzy resolve (navigation without an index) on; off by default. */
fun isFuzzyResolveEnabled(): SettingsKey<Boolean> = fuzzyResolveEnabledKey

/** The ids of the lightweight indexer's actions. */
internal object ActionIds {
  val toggleFuzzyResolve: ActionId = ActionId("lightweight-indexer.toggle-fuzzy-resolve")
}
