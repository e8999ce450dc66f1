/*
 * Draws one row of ghost-button samples for a given icon. The row starts with a 54 dp "Default"
 * caption, then shows three enabled and disabled pairs: icon only, icon with label, and label
 * only. 16 dp spacers separate the pairs, and every click handler is an empty HandlerScope lambda.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText

import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * The caller supplies the icon key, so the same row can be drawn for any icon.
 */
internal class ButtonsButtonExamplesClosure1x9x1x1(val icon: ThemeKey<String>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {

    // The fixed 54 dp width keeps the caption the same size whatever its text.
    row.UiText(
        "Default",
        modifier = Modifier.width(54.dp),
    )
    row.GhostButton(
        icon = icon,
        onClick = fun HandlerScope.(): Unit { },
    )
    // Each pair repeats the button before it with enabled set to false.
    row.GhostButton(
        icon = icon,
        enabled = false,
        onClick = fun HandlerScope.(): Unit { },
    )
    row.Spacer(Modifier.width(16.dp))
    row.GhostButton(
        icon = icon,
        label = "Label",
        onClick = fun HandlerScope.(): Unit { },
    )
    row.GhostButton(
        icon = icon,
        label = "Label",
        enabled = false,
        onClick = fun HandlerScope.(): Unit { },
    )
    row.Spacer(Modifier.width(16.dp))
    row.GhostButton(
        label = "Label",
        onClick = fun HandlerScope.(): Unit { },
    )
    row.GhostButton(
        label = "Label",
        enabled = false,
        onClick = fun HandlerScope.(): Unit { },
    )
  }
}
