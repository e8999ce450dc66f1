package fleet.frontend.debug

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Edge
import fleet.compose.theme.getTheme
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Builds the view for a breakpoint settings interline. The editor data map is ignored. The cast
 * assumes the interline's entity is always a BreakpointSettingsInterlineEntity; any other entity
 * throws ClassCastException. The row gets a red icon-background surface bordered on top and bottom
 * only, with square corners.
 */
fun breakpointSettingsInterlineEntityView(pluginScope: PluginScope): @Composable ElnoviaContext.(EntityBasedInterline, BoundedOpenMap<EditorData, Any>) -> Unit = { interline, _ ->

    val settingsEntity = interline.entity as BreakpointSettingsInterlineEntity

    Row(modifier = Modifier.surface(Thickness.regular, getTheme()[ThemeKeys.iconBackgroundRed], enumSetOf(Edge.Top, Edge.Bottom), RoundedCornerShape(0.dp)),
        verticalAlignment = Alignment.CenterVertically,
        content = BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1(settingsEntity, pluginScope))
}
