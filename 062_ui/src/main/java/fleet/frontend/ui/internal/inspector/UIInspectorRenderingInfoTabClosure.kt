/*
 * Renders a tab of rendering info. It takes the plugin scope and window manager from the context
 * and collects the info as a sequence of key/value tables. It then lays the tables out in a
 * padded, full-height row: each table becomes a block of text lines followed by a gap. A button at
 * the bottom is given that same info, together with the scope and window manager, as its action.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.api.WindowManager

internal object UIInspectorRenderingInfoTabClosure : (ElnoviaContext) -> Unit {
    override fun invoke(tab: ElnoviaContext) {
        // The plugin scope and window manager are used only by the button action below, so they
        // are captured here.
        val pluginScope: PluginScope = tab.getCurrent(LocalPluginScope)
        val windowManager: WindowManager = tab.getCurrent(LocalWindowManager)
        // The info is collected once per invocation, so the text rows and the button action both
        // get the same data.
        val info = collectRenderingInfo(tab)
        tab.Row(modifier = Modifier.fillMaxHeight().padding(8.dp),
            reverse = true) {
            Column {
                for (table in info) {
                    for ((key, value) in table) {
                        Row {
                            UiText(key, style = TextStyleKeys.default)
                            // A null value shows the key alone, with no colon. A non-null value
                            // shows as "key: value", with the value in semibold.
                            if (value != null) {
                                UiText(": ", style = TextStyleKeys.default)
                                UiText(value, style = TextStyleKeys.defaultSemiBold)
                            }
                        }
                    }
                    // Every table is followed by a 4dp gap, including the last. With the spacer
                    // below, the button sits 8dp under the final table.
                    Spacer(modifier = Modifier.height(4.dp))
                }
                Spacer(modifier = Modifier.height(4.dp))
                Button(text = "Copy To Clipboard",
                    action = UIInspectorRenderingInfoTabClosure1x1x1x2(info,
                        pluginScope,
                        windowManager))
            }
        }
    }
}
