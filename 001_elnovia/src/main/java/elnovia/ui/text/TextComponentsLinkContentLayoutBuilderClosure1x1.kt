/*
 * Renders a themed link inside an ElnoviaContext: invoke first derives the text color and
 * decoration from the button state, then either emits a single UiText or a vertically centered Row
 * holding the text, an optional external-link icon and an optional end icon. Each emitted piece
 * sits between a Runtime.enterScope and Runtime.exitScope pair with its own number, so every enter
 * needs its matching exit in the same branch. All inputs arrive through the constructor and are
 * only read, never changed.
 */
package elnovia.ui.text

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.focusRing
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ThemeKey

/**
 * Builds the layout of a link: plain text when there is no external marker and no end icon,
 * otherwise a row of the text followed by the optional external-link icon and end icon.
 */
internal class TextComponentsLinkContentLayoutBuilderClosure1x1(
    private val buttonState: ButtonState,
    private val textColor: Color,
    private val nonHoveredDecoration: ElnoviaTextDecoration,
    private val external: Boolean,
    private val endIcon: ((ElnoviaContext) -> Unit)?,
    private val focusState: FocusState?,
    private val focusRingColor: Color,
    private val text: String,
    private val styleKey: ThemeKey<TextSpec>,
    private val textSpec: TextSpec,
    private val paragraphStyle: ElnoviaParagraphStyle,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Disabled overrides textColor with the theme's disabled link color; this same color later
        // tints the external icon, so a disabled link greys both.
        val color = if (buttonState == ButtonState.Disabled) context.theme[ThemeKeys.linkTextDisabled] else textColor
        // Only Hovered gets the theme underline; every other state, Disabled included, keeps
        // nonHoveredDecoration.
        val decoration = if (buttonState == ButtonState.Hovered) {
            ElnoviaTextDecoration(context.theme[ThemeKeys.linkUnderline])
        } else {
            nonHoveredDecoration
        }

        // The plain path needs both conditions; for example external=false with an endIcon still
        // takes the Row path.
        if (!external && endIcon == null) {
            // Paired with the exitScope right after UiText; the two branches open different scope
            // numbers.
            Runtime.enterScope(context, 2408)
            UiText(
                context = context,
                text = text,
                color = color,
                styleKey = styleKey,
                textSpec = textSpec,
                decoration = decoration,
                modifier = Modifier
                    .outset(vertical = 1.dp, horizontal = 2.dp)
                    .focusRing(
                        focused = focusState?.isFocused ?: false,
                        shape = RoundedCornerShape(4.dp),
                        color = focusRingColor,
                        thickness = Thickness.regular,
                    )
                    .padding(vertical = 1.dp, horizontal = 2.dp),
            )
            // Closes the scope opened for the plain text before this branch ends.
            Runtime.exitScope(context)
        } else {
            // Same chain as the plain path, so both layouts look alike: outset, then a focus ring
            // shown only when focusState reports focus (null counts as unfocused), then matching
            // padding; reordering changes which bounds the ring surrounds.
            val modifier = Modifier
                .outset(vertical = 1.dp, horizontal = 2.dp)
                .focusRing(
                    focused = focusState?.isFocused ?: false,
                    shape = RoundedCornerShape(4.dp),
                    color = focusRingColor,
                    thickness = Thickness.regular,
                )
                .padding(vertical = 1.dp, horizontal = 2.dp)
            // Opened before the Row is built and closed only after Row returns, so the whole row
            // sits inside this scope.
            Runtime.enterScope(context, 2407)
            // The row content relies on its receiver also being a ElnoviaContext; the cast fails
            // otherwise.
            val rowContent: RowScope.() -> Unit = {
                val scope2 = this as ElnoviaContext
                Runtime.enterScope(scope2, 2405)
                UiText(
                    context = scope2,
                    text = text,
                    color = color,
                    styleKey = styleKey,
                    textSpec = textSpec,
                    paragraph = paragraphStyle,
                    decoration = decoration,
                )
                Runtime.exitScope(scope2)
                if (external) {
                    // The icon gets its own nested scope inside the row content, separate from the
                    // text's scope.
                    Runtime.enterScope(scope2, 2406)
                    Icon(
                        context = scope2,
                        iconKey = ThemeKeys.externalLinkIcon,
                        iconStyle = mapOf("icon" to color),
                    )
                    // The end icon below is called after this exit, outside any scope opened here.
                    Runtime.exitScope(scope2)
                }
                endIcon?.invoke(scope2)
            }
            // Vertical centering keeps the icons aligned with the text line.
            Row(
                context = context,
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                // The row content is keyed by everything it captures.
                content = Runtime.closure(
                    arrayOf(text, color, styleKey, textSpec, paragraphStyle, decoration, external, endIcon),
                    rowContent,
                ),
            )
            // Matches the enterScope opened for the Row branch.
            Runtime.exitScope(context)
        }
    }
}
