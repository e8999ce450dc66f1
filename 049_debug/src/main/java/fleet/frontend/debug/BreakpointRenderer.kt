/*
 * Defines how a breakpoint type is presented: its group title, title, optional color, tail text,
 * icon and settings row. It also builds the composable that draws a breakpoint settings interline
 * in the editor.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint

import elnovia.model.ThemeKey
import androidx.compose.foundation.layout.Row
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

interface BreakpointRenderer {
  val groupTitle: String

  fun getTitle(breakpoint: FleetBreakpoint): String

  /**
   * Every optional member defaults to null, so an implementation overrides only what it
   * customizes; null here means no custom title color.
   */
  fun getTitleColor(breakpoint: FleetBreakpoint): ThemeKey<Color>? = null

  fun getTailText(breakpoint: FleetBreakpoint): String? = null

  /**
   * The registered flag lets an implementation choose a different icon depending on that state;
   * the default supplies no icon.
   */
  fun getIcon(breakpoint: FleetBreakpoint, registered: Boolean): ThemeKey<String>? = null

  /**
   * Returns the content of a settings row for the given breakpoint, or null when this type offers
   * no settings view.
   */
  fun settingsView(breakpointEntity: DebugBreakpointEntity): (@Composable RowScope.() -> Unit)? = null
}

/**
 * The returned lambda casts the interline's entity to BreakpointSettingsInterlineEntity, so it
 * must only serve interlines backed by that entity; any other entity fails with
 * ClassCastException. The editor data map is ignored. The lambda draws a vertically centered Row
 * with square corners and a red icon-background surface on its top and bottom edges. It passes the
 * settings entity and plugin scope to a closure that fills the row.
 */
fun breakpointSettingsInterlineEntityView(pluginScope: PluginScope): @Composable ElnoviaContext.(EntityBasedInterline, BoundedOpenMap<EditorData, Any>) -> Unit = { interline, _ ->

    val settingsEntity = interline.entity as BreakpointSettingsInterlineEntity

    Row(modifier = Modifier.surface(Thickness.regular, getTheme()[ThemeKeys.iconBackgroundRed], enumSetOf(Edge.Top, Edge.Bottom), RoundedCornerShape(0.dp)),
        verticalAlignment = Alignment.CenterVertically,
        content = BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1(settingsEntity, pluginScope))
}
