/*
 * Provides three composable buttons for dangerous actions, each drawing its defaults from
 * DangerousButtons. The base variant passes every argument by name to ComposeButton inside
 * this.scope. The large and small variants call the base variant, so any change to how it forwards
 * arguments reaches them too. The variants differ only in their default values, and any argument a
 * caller supplies replaces the matching DangerousButtons default.
 */
package fleet.compose.theme.components.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.remember

/**
 * Gets its dangerous look only from its defaults, since it adds no styling of its own; a caller
 * who passes their own buttonColors or shape gets those values instead.
 */
@Composable
fun ElnoviaContext.DangerousComposeButton(
    onClick: (ClosureContext).() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember(Unit) {
        MutableInteractionSource()
    },
    shape: Shape = DangerousButtons.shape,
    buttonColors: ButtonColors = with(DangerousButtons) { buttonColors() },
    borderThickness: Dp? = DangerousButtons.borderThickness,
    focusOutlineThickness: Dp = DangerousButtons.focusOutlineThickness,
    minSize: DpSize = DangerousButtons.minSize,
    contentPadding: PaddingValues = DangerousButtons.contentPadding,
    content: @Composable RowScope.() -> Unit
) = this.scope {
    // Every argument goes by name, so the order here need not match the parameter list; a null
    // borderThickness is passed on as is, and ComposeButton decides what it means.
    ComposeButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        shape = shape,
        buttonColors = buttonColors,
        borderThickness = borderThickness,
        minSize = minSize,
        focusOutlineThickness = focusOutlineThickness,
        contentPadding = contentPadding,
        content = content
    )
}

// Large
@Composable
fun ElnoviaContext.LargeDangerousComposeButton(
    onClick: (ClosureContext).() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember(Unit) {
        MutableInteractionSource()
    },
    shape: Shape = DangerousButtons.shape,
    buttonColors: ButtonColors = with(DangerousButtons) { buttonColors() },
    borderThickness: Dp? = DangerousButtons.borderThickness,
    focusOutlineThickness: Dp = DangerousButtons.focusOutlineThickness,
    minSize: DpSize = DangerousButtons.largeMinSize,
    contentPadding: PaddingValues = DangerousButtons.contentPadding,
    content: @Composable RowScope.() -> Unit
) = this.scope {
    // Differs from the base variant in one default only, minSize set to largeMinSize; the shape,
    // colors, border, focus outline and padding defaults are the same.
    DangerousComposeButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        shape = shape,
        buttonColors = buttonColors,
        borderThickness = borderThickness,
        minSize = minSize,
        focusOutlineThickness = focusOutlineThickness,
        contentPadding = contentPadding,
        content = content
    )
}

// Small
@Composable
fun ElnoviaContext.SmallDangerousComposeButton(
    onClick: (ClosureContext).() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember(Unit) {
        MutableInteractionSource()
    },
    shape: Shape = DangerousButtons.smallShape,
    buttonColors: ButtonColors = with(DangerousButtons) { buttonColors() },
    borderThickness: Dp? = DangerousButtons.borderThickness,
    focusOutlineThickness: Dp = DangerousButtons.focusOutlineThickness,
    minSize: DpSize = DangerousButtons.smallMinSize,
    contentPadding: PaddingValues = DangerousButtons.smallContentPadding,
    content: @Composable RowScope.() -> Unit
) = this.scope {
    // Changes three defaults from the base variant, smallShape, smallMinSize and
    // smallContentPadding, while colors, border thickness and focus outline keep the base
    // defaults.
    DangerousComposeButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        shape = shape,
        buttonColors = buttonColors,
        borderThickness = borderThickness,
        minSize = minSize,
        focusOutlineThickness = focusOutlineThickness,
        contentPadding = contentPadding,
        content = content
    )
}
