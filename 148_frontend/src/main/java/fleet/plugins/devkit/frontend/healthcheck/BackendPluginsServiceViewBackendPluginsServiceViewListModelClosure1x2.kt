/*
 * Draws one backend plugin as a list row, using the list's default cell with the leading slot
 * filled by a separate closure object. The content is a 12dp status icon chosen by the plugin's
 * enabled flag, a 4dp gap, and the plugin id as text. That text is built with the row's matcher
 * and the cell's text color, and trimmed in the middle when it does not fit.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.protocol.BackendPluginInfo

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x2 : @Composable (ElnoviaContext, BackendPluginInfo, ListItemOpts) -> Unit {
  @Composable override fun invoke(cc: ElnoviaContext, item: BackendPluginInfo, opts: ListItemOpts) {
    // Colors come from the cell per call, so the id text follows the row's current color. opts is
    // passed to the cell and also supplies the matcher for the id.
    cc.defaultListCell(opts = opts,
                       leading = BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x2x1,
                       content = { cellContext, colors ->
                         cellContext.Icon(iconKey = if (item.enabled) {
                                            // Used when item.enabled is true; a disabled plugin
                                            // gets the stopped key instead.
                                            IconKeys.Plugins.Docker.running
                                          }
                                          else {
                                            IconKeys.Plugins.Docker.stopped
                                          },
                                          size = DpSize(12.dp, 12.dp))

                         cellContext.Spacer(Modifier.width(4.dp))

                         val rawText = item.id.id
                         cellContext.UiText(text = cellContext.buildStringWithMatcher(text = rawText,
                                                                                      matcher = opts.matcher,
                                                                                      color = colors.text),
                                            style = TextStyleKeys.Default,
                                            trim = Trim.Middle)
                       })
  }
}
