/*
 * Common shape of git header widgets: text, icon and discovery results.
 */
package fleet.git.frontend

import elnovia.model.ThemeKey

sealed interface GitHeaderWidget {
  val title: String
  val tooltip: String
  val icon: ThemeKey<String>
  val discoveryResults: List<DiscoveryResult>
}
