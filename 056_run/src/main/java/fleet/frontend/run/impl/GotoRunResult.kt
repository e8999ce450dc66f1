/*
 * Bundles a query, its matcher and several lists of run items, some grouped under string keys,
 * into one immutable value that can be pruned of items that no longer exist.
 */
package fleet.frontend.run.impl

import fleet.frontend.ui.gotoPanel.GotoMatcher

internal data class GotoRunResult(
  val query: String,
  val matcher: GotoMatcher,
  val recentConfigurations: List<GotoRunItem>,
  val actions: List<GotoRunItem.ActionEntry>,
  val currentFileItem: GotoRunItem?,
  val runConfigs: List<Pair<String, List<GotoRunItem>>>,
  val providedRunConfigs: List<Pair<String, List<GotoRunItem.Good>>>,
  val commandProviders: List<GotoRunItem.RunAnything>,
) {
  /**
   * Returns a copy; actions and currentFileItem are kept unchanged whether or not their items
   * still exist.
   */
  fun filterNonExistent(): GotoRunResult {
    return this.copy(
      recentConfigurations = recentConfigurations.filter { it.exists() },
      runConfigs = runConfigs.filterNonExistent(),
      providedRunConfigs = providedRunConfigs.filterNonExistent(),
      commandProviders = commandProviders.filter { it.exists() },
    )
  }
}
