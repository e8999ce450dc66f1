/*
 * A Git header widget whose title, tooltip and icon all come from the given header data.
 */
package fleet.git.frontend

import elnovia.model.ThemeKey

internal data class GitBranchesWidget(
  val header: HeaderData,
  override val discoveryResults: List<DiscoveryResult>,
) : GitHeaderWidget {
  /**
   * Copied from header once, at construction.
   */
  override val title: String = this.header.title

  override val tooltip: String = this.header.tooltip

  override val icon: ThemeKey<String> = this.header.icon
}
