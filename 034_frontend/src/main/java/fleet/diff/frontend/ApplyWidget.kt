/*
 * Gutter widget data: an icon, an optional tooltip and trigger, and an action run with a plugin
 * scope.
 */
package fleet.diff.frontend

import andel.lines.GutterWidget
import fleet.kernel.plugins.PluginScope
import elnovia.model.ThemeKey
import elnovia.model.Trigger

data class ApplyWidget(
  val icon: ThemeKey<String>,
  val tooltip: String? = null,
  val trigger: Trigger? = null,
  val apply: (PluginScope) -> Unit,
) : GutterWidget
