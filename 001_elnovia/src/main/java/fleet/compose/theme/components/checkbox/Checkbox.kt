/*
 * Provides two-state and tri-state checkbox composables, each with an optional label, drawn from
 * theme sprites and colors. The text-label and Boolean overloads all delegate to the tri-state
 * overload that takes labelContent. That overload maps CheckboxState to ToggleableState and makes
 * the whole row toggleable. It draws the box on a Canvas and asks CheckboxColors for every color,
 * using the checkbox state and the interaction state collected from the same interactionSource
 * that the row reports presses and hovers to.
 */
package fleet.compose.theme.components.checkbox

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.InteractionState
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.Sprite
import fleet.compose.theme.collectInteractionStateAsState
import fleet.compose.theme.components.UiIcon
import fleet.compose.theme.components.UiText

@Composable
fun Checkbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String, modifier: Modifier = Modifier, colors: CheckboxColors = CheckboxDefaults.colors(), align: Alignment.Vertical = Alignment.CenterVertically, enabled: Boolean = true, interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }) {
    // The text is passed as labelContent, so it is composed inside the LocalContentColor provider
    // of the tri-state overload and takes colors.contentColor rather than the caller's ambient
    // color.
    Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, colors = colors, align = align, enabled = enabled, interactionSource = interactionSource) {
        UiText(label, LocalContentColor.current)
    }
}

/**
 * Holds no checked state of its own: the box changes only when the caller passes a new checked
 * value.
 */
@Composable
fun Checkbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, colors: CheckboxColors = CheckboxDefaults.colors(), align: Alignment.Vertical = Alignment.CenterVertically, enabled: Boolean = true, interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }, labelContent: (@Composable () -> Unit)? = null)  {
    // The click reports the negation of the value passed in, so checked = true yields
    // onCheckedChange(false).
    TriStateCheckbox(state = if (checked) CheckboxState.Checked else CheckboxState.Unchecked, onClick = { onCheckedChange(!checked) }, modifier = modifier, colors = colors, align = align, enabled = enabled, interactionSource = interactionSource, labelContent = labelContent)
}


@Composable
fun TriStateCheckbox(state: CheckboxState, onClick: () -> Unit, label: String, modifier: Modifier = Modifier, colors: CheckboxColors = CheckboxDefaults.colors(), align: Alignment.Vertical = Alignment.CenterVertically, enabled: Boolean = true, interactionSource: MutableInteractionSource = remember { MutableInteractionSource() })  {
    // Same wrapping as the two-state text overload: UiText reads the content color provided around
    // labelContent.
    TriStateCheckbox(state = state, onClick = onClick, modifier = modifier, colors = colors, align = align, enabled = enabled, interactionSource = interactionSource) {
        UiText(label, LocalContentColor.current)
    }
}

/**
 * Every other overload ends here; this is where semantics, focus handling, drawing and label
 * coloring happen.
 */
@Composable
fun TriStateCheckbox(state: CheckboxState, onClick: () -> Unit, modifier: Modifier = Modifier, colors: CheckboxColors = CheckboxDefaults.colors(), align: Alignment.Vertical = Alignment.CenterVertically, enabled: Boolean = true, interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }, labelContent: (@Composable () -> Unit)? = null) {
    // The when is exhaustive over the three CheckboxState values used here, and the result feeds
    // the accessibility toggle state.
    val toggleableState = when (state) {
        CheckboxState.Checked -> ToggleableState.On
        CheckboxState.Unchecked -> ToggleableState.Off
        CheckboxState.Partial -> ToggleableState.Indeterminate
    }
    // Last focus state reported for the toggleable row; only tracked while enabled
    var focusState by remember { mutableStateOf<FocusState?>(null) }
    // onFocusChanged comes before focusTarget so it observes that target's focus. The toggleable
    // covers the whole row, so clicking the label also fires onClick. Indication is null because
    // pressed and hovered feedback comes only from the colors chosen below.
    Row(modifier = (if (enabled) modifier.onFocusChanged { focusState = it }.focusTarget() else modifier.nonFocusable()).triStateToggleable(state = toggleableState, interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Checkbox, onClick = onClick), horizontalArrangement = Arrangement.spacedBy(CheckboxDefaults.ContentSpacing), verticalAlignment = align) {
        // Collected from the same source given to triStateToggleable, so presses and hovers on any
        // part of the row recolor the box, icon and label.
        val interactionState by interactionSource.collectInteractionStateAsState(enabled)
        val focusRingColor = colors.focusRingColor(state)
        val boxColor = colors.boxColor(state, interactionState)
        // A null focus state, before any focus event or on a disabled row that never records one,
        // counts as unfocused.
        val isFocused = focusState?.isFocused ?: false
        // The border also reflects keyboard focus
        val borderState = when (interactionState) {
            // Disabled is passed through unchanged. The other states are rebuilt with the focus
            // flag, so only borderColor sees focus, while boxColor, iconColor and contentColor get
            // the raw interaction state.
            InteractionState.Disabled -> InteractionState.Disabled
            is InteractionState.Hovered -> InteractionState.Hovered(isFocused)
            is InteractionState.Pressed -> InteractionState.Pressed(isFocused)
            is InteractionState.Idle -> InteractionState.Idle(isFocused)
        }
        val borderColor = colors.borderColor(state, borderState)

        Box(contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(CheckboxDefaults.BoxSize).fillMaxSize()) {
                // d is the stroke width in pixels and scales every inset and corner radius below.
                val d = CheckboxDefaults.BorderStrokeWidth.toPx()
                // With d = 1px and focus, the ring rect starts at (-4, -4) and is width + 8 wide,
                // so it sits outside the canvas. Without focus it starts at (0.5, 0.5) and is
                // width - 1 wide, the same rect as the border drawn later, which covers it.
                val inflation = if (isFocused) 4 * d else -d / 2
                drawRoundRect(
                    color = focusRingColor,
                    topLeft = Offset(-inflation, -inflation),
                    size = Size(size.width + 2 * inflation, size.height + 2 * inflation),
                    cornerRadius = CornerRadius(6 * d),
                    style = Stroke(d),
                )
                // Fill and border are inset by d / 2 so that a stroke of width d, centered on the
                // rect edge, stays inside the canvas.
                drawRoundRect(boxColor, size = Size(size.width - d, size.height - d), topLeft = Offset(d / 2, d / 2), cornerRadius = CornerRadius(4 * d))
                // Drawn after the fill so the outline stays visible on top of it.
                drawRoundRect(borderColor, size = Size(size.width - d, size.height - d), topLeft = Offset(d / 2, d / 2), cornerRadius = CornerRadius(4 * d), style = Stroke(d))
            }

            // Unchecked shows no icon. Checked and Partial choose different sprites, centered over
            // the canvas by the Box.
            if (state != CheckboxState.Unchecked) {
                UiIcon(
                    sprite = if ((state == CheckboxState.Partial)) Sprite.CheckboxPartial else Sprite.CheckboxChecked,
                    size = CheckboxDefaults.IconSize,
                    tint = colors.iconColor(state, interactionState),
                )
            }
        }

        // The label color follows the same state and interaction state as the icon.
        if (labelContent != null) {
            val contentColor = colors.contentColor(state, interactionState)
            CompositionLocalProvider(LocalContentColor provides contentColor) {
                labelContent()
            }
        }
    }
}

/**
 * [TriStateCheckbox] whose click is named [onToggled]: the caller works out the next state from its own data. Its last
 * parameter is no function, so a call with a trailing lambda stays with the forms above; [noClash] is never passed.
 */
@Composable
fun TriStateCheckbox(state: CheckboxState, vararg noClash: Unit, onToggled: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // colors and align take their defaults, and a new remembered interaction source is created for
    // this call.
    TriStateCheckbox(state = state, onClick = onToggled, modifier = modifier, enabled = enabled)
}
