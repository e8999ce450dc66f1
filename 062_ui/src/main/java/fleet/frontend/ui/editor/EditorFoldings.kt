/*
 * Draws the editor gutter indicators for foldable and folded regions and registers renderers for
 * two fold types and the fold inlay. foldingsWidth reserves gutter room when hasFoldings reports
 * true. FoldableRegionWidget fades a chevron column in and out, while FoldedRegionWidget draws a
 * fixed one-line box. Both widgets use the same hovered background key and the same 4.dp left
 * inset, and the tween specs at the end set the fade timing.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.SelectableFold
import fleet.frontend.editor.SimpleFold
import fleet.frontend.foldingRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.inlayRenderer
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.FoldInlay
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope

/**
 * The 4.dp matches the left padding both widgets apply, so the slot holds one default-sized icon
 * plus its inset; with no foldings the gutter column collapses to zero.
 */
@Composable
internal fun ElnoviaContext.foldingsWidth(hasFoldings: Boolean): Dp =
    if (hasFoldings) 4.dp + defaultIconSize.width else 0.dp

/**
 * Because the check is against false, an unset setting counts as on; existing folds force true
 * even when the setting is false. Example: setting false with no folds gives false.
 */
internal fun hasFoldings(it: EditorData): Boolean =
    it.settings[EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings)] != false ||
        it.folds.asIterable().iterator().hasNext()

@Composable
internal fun ElnoviaContext.FoldableRegionWidget(
    lineHeight: Dp,
    height: LineBasedHeight,
    visibleByDefault: Boolean,
    isHighlighted: Boolean,
    modifier: Modifier = Modifier,
    onClick: HandlerScope.() -> Unit,
) = boundary {
    // Highlighting overrides the default, so a region hidden by default still appears while
    // highlighted.
    val visible = visibleByDefault || isHighlighted
    // The hand cursor and inset sit on the animated wrapper, so they cover the whole fading
    // column.
    AnimatedVisibility(
        modifier = modifier.absolutePadding(left = 4.dp).pointerHoverIcon(PointerIcon.Hand),
        visible = visible,
        enter = fadeIn(enterAnimationSpec),
        exit = fadeOut(exitAnimationSpec)
    ) {
        // Color.Unspecified leaves the rounded background undrawn while the region is not
        // highlighted.
        val backgroundColor = if (isHighlighted) getTheme()[ThemeKeys.editorFoldIndicatorBackgroundHovered]
        else Color.Unspecified

        // With both chevrons present, SpaceBetween pins the down chevron to the top and the up
        // chevron to the bottom of the region.
        Column(
            modifier = Modifier
                .background(backgroundColor, RoundedCornerShape(4.dp))
                .clickable { onClick() },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Computed once so both chevrons share the hovered or default colour.
            val iconColor = foldingWidgetIconColor(isHovered = isHighlighted)
            Icon(
                icon = IconKeys.chevronDown,
                colors = mapOf("icon" to getTheme()[iconColor]),
                modifier = Modifier.height(lineHeight).wrapContentHeight(),
            )
            // The collapse chevron is only shown for regions at least two lines tall.
            if (isHighlighted && height >= LineBasedHeight.fromRatio(2f)) {
                Icon(
                    icon = IconKeys.chevronUp,
                    colors = mapOf("icon" to getTheme()[iconColor]),
                    modifier = Modifier.height(lineHeight).wrapContentHeight(),
                )
            }
        }
    }
}

/**
 * Unlike the foldable widget, this box is always shown and its height is clamped to a single line.
 */
@Composable
internal fun ElnoviaContext.FoldedRegionWidget(
    lineHeight: Dp,
    isHighlighted: Boolean,
    modifier: Modifier = Modifier,
    onClick: HandlerScope.() -> Unit,
) = boundary {
    val backgroundColor = if (isHighlighted) getTheme()[ThemeKeys.editorFoldIndicatorBackgroundHovered]
    else Color.Unspecified

    Box(
        modifier = modifier
            .absolutePadding(left = 4.dp)
            .height(lineHeight)
            .pointerHoverIcon(PointerIcon.Hand)
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .clickable(EditorFoldingsFoldedRegionWidgetClosure1x1(onClick)),
        contentAlignment = Alignment.Center,
        content = EditorFoldingsFoldedRegionWidgetClosure1x2(isHighlighted)
    )
}

/**
 * Maps hover state to the hovered or default fold icon colour key.
 */
internal fun foldingWidgetIconColor(isHovered: Boolean): ThemeKey<Color> =
    when (isHovered) {
        true -> ThemeKeys.editorFoldIndicatorIconHovered
        false -> ThemeKeys.editorFoldIndicatorIconDefault
    }

/**
 * Each fold class and the fold inlay get their own renderer closure.
 */
internal fun ContributionScope.registerFoldings() {
    foldingRenderer(SimpleFold::class, EditorFoldingsRegisterFoldingsClosure)
    foldingRenderer(SelectableFold::class, EditorFoldingsRegisterFoldingsClosure2)
    inlayRenderer(FoldInlay::class, EditorFoldingsRegisterFoldingsClosure3)
}

/**
 * Fade-in starts at once and takes 130 ms.
 */
private val enterAnimationSpec = tween<Float>(durationMillis = 130, delayMillis = 0)
/**
 * Fade-out waits 70 ms before fading for 170 ms, so a widget vanishes 240 ms after it is hidden.
 */
private val exitAnimationSpec = tween<Float>(durationMillis = 170, delayMillis = 70)
