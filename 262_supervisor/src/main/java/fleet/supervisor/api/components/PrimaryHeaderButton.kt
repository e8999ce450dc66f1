package fleet.supervisor.api.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.button.Buttons
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localContentColor
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope

/**
 * A large header button of the welcome screen: an icon over a label. A click calls [onClick] with the action
 * context of the place the button sits at.
 */
@Composable
fun ElnoviaContext.PrimaryHeaderButton(
  icon: ThemeKey<String>,
  text: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  boundary {
    val actionContextCollector = remember { ActionContextCollector() }
    PrimaryHeaderButtonFrame(
      modifier = modifier.actionContextCollector(actionContextCollector),
      enabled = enabled,
      onClick = PrimaryHeaderButtonPrimaryHeaderButtonClosure1x1(actionContextCollector, onClick),
      content = PrimaryHeaderButtonPrimaryHeaderButtonClosure1x2(icon, text),
    )
  }
}

/**
 * The header button of the AI actions: like [PrimaryHeaderButton], with the icon in the AI colour while enabled.
 */
@Composable
fun ElnoviaContext.PrimaryAiHeaderButton(
  icon: ThemeKey<String>,
  text: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  boundary {
    val actionContextCollector = remember { ActionContextCollector() }
    PrimaryHeaderButtonFrame(
      modifier = modifier.actionContextCollector(actionContextCollector),
      enabled = enabled,
      onClick = PrimaryHeaderButtonPrimaryAiHeaderButtonClosure1x1(actionContextCollector, onClick),
      content = PrimaryHeaderButtonPrimaryAiHeaderButtonClosure1x2(icon, text, enabled),
    )
  }
}

/**
 * A header button that stays lit while [selected], as the choice of a group of such buttons.
 */
@Composable
fun ElnoviaContext.PrimaryHeaderToggleButton(
  icon: ThemeKey<String>,
  text: String,
  selected: Boolean,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  boundary {
    val actionContextCollector = remember { ActionContextCollector() }
    PrimaryHeaderButtonFrame(
      modifier = modifier.actionContextCollector(actionContextCollector),
      enabled = enabled,
      onClick = PrimaryHeaderButtonPrimaryHeaderButtonClosure1x1(actionContextCollector, onClick),
      background = if (selected) getTheme()[ThemeKeys.tileButtonOnBackgroundDefault] else null,
      content = PrimaryHeaderButtonPrimaryHeaderButtonClosure1x2(icon, text),
    )
  }
}

/** The icon over the label of a header button, in the current content colour. */
@Composable
fun ElnoviaContext.ButtonContent(icon: ThemeKey<String>, text: String, modifier: Modifier = Modifier) {
  Column(
    modifier,
    verticalArrangement = Arrangement.spacedBy(4.dp),
    horizontalAlignment = Alignment.Start,
    content = PrimaryHeaderButtonButtonContentClosure1x1(icon, text),
  )
}

/** The icon over the label of an AI header button; the icon takes the AI colour while [enabled]. */
@Composable
fun ElnoviaContext.ButtonAiContent(icon: ThemeKey<String>, text: String, modifier: Modifier = Modifier, enabled: Boolean = true) {
  Column(
    modifier,
    verticalArrangement = Arrangement.spacedBy(4.dp),
    horizontalAlignment = Alignment.Start,
    content = PrimaryHeaderButtonButtonAiContentClosure1x1(icon, enabled, text),
  )
}

/**
 * The clickable frame of the header buttons: rounded, lit while hovered, dimmed while disabled.
 */
@Composable
internal fun ElnoviaContext.PrimaryHeaderButtonFrame(
  modifier: Modifier,
  enabled: Boolean,
  onClick: (ClosureContext) -> Unit,
  background: Color? = null,
  content: @Composable (androidx.compose.foundation.layout.RowScope) -> Unit,
) {
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  // nothing around the welcome screen provides a content colour, so its labels take the theme's text colour
  val contentColor = getCurrent(localContentColor).takeOrElse { getTheme()[ThemeKeys.textPrimary] }
  val color = background ?: contentColor.copy(alpha = if (hovered && enabled) 0.12f else 0.06f)
  CompositionLocalProvider(localContentColor provides if (enabled) contentColor else contentColor.copy(alpha = 0.5f)) {
    Row(
      modifier
        .heightIn(min = Buttons.largeMinSize.height)
        .background(color, Buttons.shape)
        .hoverable(interactionSource, enabled)
        .clickable(interactionSource, indication = null, enabled = enabled) { onClick(ClosureContext) }
        .padding(12.dp, 8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      content(this)
    }
  }
}
