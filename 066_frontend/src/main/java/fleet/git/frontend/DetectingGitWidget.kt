/*
 * A fixed git header widget with a detecting title, tooltip and vcs icon, and an empty discovery
 * result list.
 */
package fleet.git.frontend

import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal data object DetectingGitWidget : GitHeaderWidget {
  override val title: String = "Detecting git…"

  override val tooltip: String = "Looking for git projects"

  override val icon: ThemeKey<String> = IconKeys.Vcs.vcs

  override val discoveryResults: List<DiscoveryResult> = emptyList()
}
