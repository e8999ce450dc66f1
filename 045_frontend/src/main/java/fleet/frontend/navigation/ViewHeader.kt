/*
 * Header data for a view: a name, an optional tooltip, an icon and a renderer.
 */
package fleet.frontend.navigation

import elnovia.model.ThemeKey

data class ViewHeader(
  val displayName: String,
  val tooltipText: String?,
  val icon: ThemeKey<String>?,
  val renderer: HeaderRenderer?,
)
