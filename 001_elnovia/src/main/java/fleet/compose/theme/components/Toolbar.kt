/*
 * Builds the parts of a floating toolbar: a row container styled as a bordered popup, icon buttons
 * that show a tooltip and run an action, and two sizes of vertical separator. Each is an extension
 * on ElnoviaContext, so it can read colors through theme and reach actionContext.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.withModifier
import elnovia.ui.components.mouseBlocker

/**
 * The same shortcutTrigger is both shown in the tooltip and passed to performAction on click, so
 * clicking runs the action bound to that shortcut.
 */
@Composable
fun ElnoviaContext.ToolbarActionButton(
  tooltipText: String,
  shortcutTrigger: Trigger,
  iconKey: ThemeKey<String>,
  enabled: Boolean,
  modifier: Modifier = Modifier,
) {
  withModifier(
    modifier.padding(vertical = 4.dp)
  ) {
    withTooltip(
      tooltipText,
      shortcutTrigger,
    ) {
      GhostButton(
        iconKey = iconKey,
        enabled = enabled,
        onClick = {
          actionContext.performAction(shortcutTrigger)
        }
      )
    }
  }
}

@Composable
fun ElnoviaContext.FloatingToolbar(
  content: @Composable ElnoviaContext.() -> Unit,
) {
  // Padding comes after surface, so the 4dp inset sits inside the border, and heightIn caps the
  // whole row at 30dp.
  Row(
    Modifier.surface(
      theme[ThemeKeys.popupBackground],
      Thickness.regular,
      theme[ThemeKeys.border],
      RoundedCornerShape(4.dp),
    )
      .padding(horizontal = 4.dp)
      .heightIn(max = 30.dp)
      .mouseBlocker(),
    verticalAlignment = Alignment.CenterVertically
  ) {
    content()
  }
}

@Composable
fun ElnoviaContext.DefaultToolbarSeparator() {
  Box(
    Modifier.padding(horizontal = 4.dp)
  ) {
    // The line is 1dp wide, so with 4dp padding on each side the separator takes 9dp of width.
    Spacer(
      Modifier.height(16.dp).width(1.dp).background(
        theme[ThemeKeys.separatorDefault]
      )
    )
  }
}

@Composable
fun ElnoviaContext.LargeToolbarSeparator() {
  Box(
    Modifier.padding(horizontal = 6.dp)
  ) {
    // The line is taller than the default one (20dp against 16dp) and has 6dp padding on each
    // side, so it takes 13dp of width.
    Spacer(
      Modifier.height(20.dp).width(1.dp).background(
        theme[ThemeKeys.separatorDefault]
      )
    )
  }
}
