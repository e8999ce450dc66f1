/*
 * Renders the header of one tab. It picks theme colors from the tab's drag, active, focus and
 * hover state, then builds an outer modifier for the current tabs style. It hands off to one of
 * four layouts that differ in when and where the close button appears. Each layout places the
 * optional icon and the caller's `builder` content in a row. Each close button checks
 * `closingPolicy` before launching `requestClosing` in `LocalPluginScope`. Gradient modifiers fade
 * the trailing content into the tab background, and `tabRequiredWidth` lets the content be
 * narrower than the minimum the parent passes down.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toOffset

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.Edge
import fleet.compose.theme.density
import fleet.compose.theme.outline
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.ui.smallShadow
import fleet.frontend.FeatureFlags
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingCause
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.util.EnumSet

import kotlinx.coroutines.launch

import elnovia.model.CommonTrigger
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.TabsStyle
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Milliseconds passed to every `tween` in `withDynamicCloseButton`; with its 50 ms delay, each
 * close-button transition ends 150 ms after it starts.
 */
private const val TabCloseButtonAnimationDuration = 100

private val NoBorderStroke = BorderStroke(0.dp, Color.Unspecified)

/**
 * Minimum width of a tab.
 */
val tabMinWidth: Dp = 36.dp

/**
 * Leading inset for tab content: 12dp in the Old tabs style and 6dp in every other style. The
 * close-button layouts also derive their trailing padding from it.
 */
@Composable
private fun horizontalPadding(): Dp = when (IslandsLayoutKeys.tabsStyleKey.current) {
    TabsStyle.Old -> 12.dp
    else -> 6.dp
}

/**
 * Branches are tried top to bottom and the first match wins. A tab that is both active and hovered
 * therefore gets the selected colors. A dragged tab gets the drag-and-drop colors only when the
 * islands setting is on; otherwise it falls through to the active, hovered or default branch.
 */
@Composable
private fun viewHeaderStyle(state: ViewHeaderState, isPreview: Boolean): ViewHeaderStyle {
    val viewHeaderStyle = when {
        // This is the only branch that sets a non-transparent `focusOutline`;
        // `withDynamicCloseButton` uses it as the drag outline.
        state.dragged && querySettingsKey(IslandsLayoutKey.islandsEnabledKey) -> {
            ViewHeaderStyle(
                indicator = Color.Transparent,
                background = theme.get(ThemeKeys.tabBackgroundDragAndDrop),
                content = theme.get(ThemeKeys.tabTextHovered),
                border = theme[ThemeKeys.tabBorderDragAndDrop],
                focusOutline = theme[ThemeKeys.tabOutlineDragAndDrop],
                selected = false,
                isPreview = isPreview
            )
        }

        // Must come before the plain `state.active` branch, which would also match. The two
        // branches differ only in the indicator, so an active but unfocused tab keeps the selected
        // colors without an indicator.
        state.active && state.focused -> {
            ViewHeaderStyle(
                indicator = if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old) {
                    theme.get(ThemeKeys.tabIndicator)
                } else {
                    Color.Transparent // do not draw indicator at all in other tabs style than Old
                },
                background = theme[ThemeKeys.tabBackgroundSelected],
                content = theme.get(ThemeKeys.tabTextSelected),
                border = theme[ThemeKeys.tabBorderSelected],
                focusOutline = Color.Transparent,
                selected = true,
                isPreview = isPreview
            )
        }

        state.active -> {
            ViewHeaderStyle(
                indicator = Color.Transparent,
                background = theme[ThemeKeys.tabBackgroundSelected],
                content = theme.get(ThemeKeys.tabTextSelected),
                border = theme[ThemeKeys.tabBorderSelected],
                focusOutline = Color.Transparent,
                selected = true,
                isPreview = isPreview
            )
        }

        state.hovered -> {
            ViewHeaderStyle(
                indicator = Color.Transparent,
                background = theme[ThemeKeys.tabBackgroundHovered],
                content = theme[ThemeKeys.tabTextHovered],
                border = theme[ThemeKeys.tabBorderHovered],
                focusOutline = Color.Transparent,
                selected = false,
                isPreview = isPreview
            )
        }

        else -> {
            ViewHeaderStyle(
                indicator = Color.Transparent,
                background = theme[ThemeKeys.tabBackgroundDefault],
                content = theme.get(ThemeKeys.tabTextDefault),
                border = theme[ThemeKeys.tabBorderDefault],
                focusOutline = Color.Transparent,
                selected = false,
                isPreview = isPreview
            )
        }
    }
    // the Old tabs style never marks the header as selected
    return if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old) {
        viewHeaderStyle.copy(selected = false)
    } else {
        viewHeaderStyle
    }
}

@Composable
fun tabHeader(
    state: ViewHeaderState,
    iconRenderer: (@Composable () -> Unit)?,
    closingPolicy: ViewClosingPolicy,
    isPreview: Boolean = false,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit
) {
    val style = viewHeaderStyle(state, isPreview)
    // The stroke always has the indicator color, so it is transparent in every state except active
    // and focused in the Old style. It is used only in the Old branch below.
    val outerStroke: BorderStroke? = BorderStroke(Thickness.thick, style.indicator)
    // Limits the indicator stroke to the top edge of the flat Old-style tab.
    val outerEdges = EnumSet.of(Edge.Top)

    // the Old tabs style is flat with a top indicator, the other styles draw a rounded box
    val modifier = if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old) {
        // Old style: a flat rectangle of `tabRowHeight()` with the large shadow only while
        // dragged. The background and the top-edge stroke are both passed to `surface`.
        Modifier
            .clipToBounds()
            .let { o -> if (state.dragged) o.largeShadow() else o }
            .height(tabRowHeight())
            .background(style.background)
            .let { composable -> if (outerStroke != null) composable.surface(style.background, outerStroke, RectangleShape, outerEdges) else composable }
            .fillMaxHeight()
    } else {
        // One shape is shared by the shadow, clip and border so that all three keep the same 4dp
        // corners.
        val cornerRadius = RoundedCornerShape(4.dp)
        // The 4dp vertical padding plus the 2dp padding on all sides inset the rounded box by 6dp
        // from the top and bottom of the row height and by 2dp from each side.
        Modifier
            .clipToBounds()
            .height(tabRowHeight())
            .padding(vertical = when (IslandsLayoutKeys.tabsStyleKey.current) {
                // The enclosing `if` has already taken the Old style, so this branch only makes
                // the `when` exhaustive.
                TabsStyle.Old -> error("unreachable")
                TabsStyle.New -> 4.dp
                TabsStyle.NewDynamic -> 4.dp
                TabsStyle.NewOverlay -> 4.dp
            })
            .padding(2.dp)
            .let { o -> if (state.dragged) o.smallShadow(cornerRadius) else o }
            .clip(cornerRadius)
            .border(Thickness.regular, style.border, cornerRadius)
            .background(style.background)
            .fillMaxHeight()
    }

    when {
        // The feature flag selects the hover layout whatever the tabs style is, so with the flag
        // set, NewDynamic and NewOverlay never reach their own branches. Old without the flag
        // falls to the always-on layout, which shows the button exactly when
        // `allowClosingByButton` is true.
        FeatureFlags.tabCloseButtonOnTheLeft
                || IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.New -> withCloseButtonOnHover(modifier, closingPolicy, style, iconRenderer, builder, state)
        // This is the only layout that does not receive `modifier`; it builds its own height,
        // padding and surface.
        IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.NewDynamic -> withDynamicCloseButton(closingPolicy, style, iconRenderer, builder, state)
        IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.NewOverlay -> withOverlayCloseButton(modifier, closingPolicy, style, iconRenderer, builder, state)
        else -> withCloseButtonAlwaysOn(modifier, closingPolicy, style, iconRenderer, builder, state, closingPolicy.allowClosingByButton)
    }
}

/**
 * The trailing 8dp of the tab is covered by a gradient in the background color, so long content
 * fades out rather than being cut off. The close button appears only while hovered, on the
 * trailing edge, above the content.
 */
@Composable
private fun withCloseButtonOnHover(
    modifier: Modifier,
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
    iconRenderer: (@Composable () -> Unit)?,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit,
    state: ViewHeaderState,
) {
    // Remembered so that `hoverable` keeps one source across recompositions. The hover check used
    // for layout here is `state.hovered`, not this source.
    val interactionSource = remember { MutableInteractionSource() }
    val isTabActive = state.active
    // Room kept clear for the close button: 16dp in the Old style and 10dp otherwise.
    val rightPad: Dp = horizontalPadding() + 4.dp
    withModifier(
        modifier
            .drawOverflowGradient(8.dp, style.background, Alignment.CenterEnd)
            // text always starts `horizontalPadding` from the leading edge
            .padding(start = horizontalPadding())
            .hoverable(interactionSource)
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // `tabRequiredWidth` lets the row shrink below the box's minimum and pins it to the
            // start. Anything wider is hidden under the trailing gradient.
            Row(
                modifier = Modifier
                    .tabRequiredWidth()
                    .align(Alignment.CenterStart)
                    .padding(end = if (isTabActive || state.hovered) rightPad else 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                iconRenderer?.invoke()
                builder(style, state)
            }
            // close button is placed on the trailing edge
            if (state.hovered && closingPolicy.allowClosingByButton) {
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    closeButtonWithTooltip(closingPolicy, style)
                }
            }
        }
    }
}

/**
 * `isCloseButton` comes from `allowClosingByButton`, so the button stays visible for the whole
 * life of a closable tab, not only on hover.
 */
@Composable
private fun withCloseButtonAlwaysOn(
    modifier: Modifier,
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
    iconRenderer: (@Composable () -> Unit)?,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit,
    state: ViewHeaderState,
    isCloseButton: Boolean,
) {
    // With a button, the 4dp less trailing padding puts it 8dp from the edge in the Old style and
    // 2dp in other styles.
    val rightPad: Dp = if (isCloseButton) {
        horizontalPadding() - 4.dp
    } else {
        horizontalPadding()
    }
    // The width the content must leave free for the button: the icon width plus 8dp.
    val closeButtonWidth = defaultIconSize.width + 8.dp
    // No outer gradient is drawn when a button is present, because the button row draws its own
    // fade. Without a button, the fade is as wide as the leading inset, for example 12dp in the
    // Old style.
    val overflowWidth = if (isCloseButton) 0.dp else horizontalPadding()
    // With `propagateMinConstraints`, the children get the box's minimum size, so the content box
    // and the overlay both span the whole tab.
    Box(
        modifier = modifier
            .drawOverflowGradient(overflowWidth, style.background, Alignment.CenterEnd)
            // text always starts `horizontalPadding` from the leading edge
            .padding(start = horizontalPadding()),
        propagateMinConstraints = true
    ) {
        with(density) {
            BoxWithConstraints(
                modifier = Modifier.fillMaxSize(),
            ) {
                Row(
                    modifier = Modifier
                        .tabRequiredWidth()
                        .align(Alignment.CenterStart)
                        .padding(end = if (isCloseButton) rightPad + closeButtonWidth else rightPad),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    iconRenderer?.invoke()
                    builder(style, state)
                }
            }
            if (isCloseButton) {
                // the close button overlays the trailing edge of the content
                BoxWithConstraints(
                    modifier = Modifier.matchParentSize(),
                    propagateMinConstraints = true,
                ) {
                    // The row is aligned to the trailing edge with an opaque background in the tab
                    // color. Its gradient extends `closeButtonWidth` to its start, so content that
                    // runs under the button fades out and then disappears behind it.
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .drawOverflowGradientToStartEdge(closeButtonWidth, style.background)
                            .background(style.background)
                            .padding(end = rightPad),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        closeButtonWithTooltip(closingPolicy, style)
                    }
                }
            }
        }
    }
}

/**
 * Unlike the other layouts, the close button here takes real space in the row instead of
 * overlaying the content. For the active tab, the margin change and the button swap are animated.
 */
@Composable
private fun withDynamicCloseButton(
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
    iconRenderer: (@Composable () -> Unit)?,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit,
    state: ViewHeaderState,
) {
    // A local generic function so that the same timing can serve both the `Dp` animation and the
    // fade and slide specs.
    fun <T> animationSpec(): TweenSpec<T> =
        tween(TabCloseButtonAnimationDuration, 50, LinearEasing)

    val interactionSource = remember { MutableInteractionSource() }
    val tabShape = RoundedCornerShape(4.dp)
    // A dragged tab never shows the button. A hovered tab shows it even when closing by button is
    // not allowed, and the click handler then does nothing. An active tab shows it without hover
    // only when closing by button is allowed.
    val isCloseButtonVisible = !state.dragged && (state.hovered || (closingPolicy.allowClosingByButton && state.active))
    val shouldBeAnimated = state.active
    // Hidden: 14dp end margin plus the 8dp spacer, which is 22dp of trailing space. Visible: a 2dp
    // margin plus the button with 2dp of padding on each side.
    val endMarginTargetValue = if (isCloseButtonVisible) 2.dp else 14.dp
    // only the active tab animates the room taken by the close button
    val endMargin = if (shouldBeAnimated) {
        // `animateDpAsState` moves from the previous margin to the new target over the tween, so
        // the tab width changes smoothly as the button appears.
        animateDpAsState(endMarginTargetValue, animationSpec()).value
    } else {
        endMarginTargetValue
    }
    // The order of modifiers matters here. The outer padding, including the animated end margin,
    // sits outside the surface. The hoverable area equals the surface. The inner end padding is 0
    // because the button or spacer supplies the trailing gap.
    Row(
        modifier = Modifier
            .height(tabRowHeight())
            .wrapContentHeight(Alignment.CenterVertically)
            .padding(start = 2.dp, top = 2.dp, end = endMargin, bottom = 2.dp)
            .let {
                if (state.dragged)
                    // `focusOutline` is non-transparent only for the dragged islands style chosen
                    // in `viewHeaderStyle`.
                    it.outline(2.dp, style.focusOutline, tabShape)
                else
                    it
            }
            .surface(style.background, Thickness.regular, style.border, tabShape)
            .hoverable(interactionSource)
            .padding(start = 8.dp, top = 6.dp, bottom = 6.dp, end = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            iconRenderer?.invoke()
            builder(style, state)
        }

        // Read here because `transitionSpec` is not a composable lambda and cannot read
        // `LocalDensity` itself.
        val density = LocalDensity.current
        // Inactive tabs swap the button and the spacer instantly.
        if (!shouldBeAnimated) {
            DynamicCloseButton(isCloseButtonVisible, closingPolicy, style)
        } else {
            // The slide distance is 4/5 of the container height. For example, a 20px container at
            // density 2 is 10dp, which becomes 8dp and then 16px. When showing the button, it
            // enters from below while the spacer leaves upward; hiding reverses the directions.
            AnimatedContent(
                targetState = isCloseButtonVisible,
                transitionSpec = {
                    val slideOffset = with(density) { (containerSize.height.toDp() * 4 / 5).roundToPx() }
                    val enterTransition = fadeIn(animationSpec()) +
                            slideInVertically(animationSpec()) { if (targetState) slideOffset else -slideOffset }
                    val exitTransition = fadeOut(animationSpec()) +
                            slideOutVertically(animationSpec()) { if (targetState) -slideOffset else slideOffset }
                    enterTransition togetherWith exitTransition
                },
            ) { visible ->
                this@Row.DynamicCloseButton(visible, closingPolicy, style)
            }
        }
    }
}

/**
 * The 8dp spacer keeps a trailing gap in the row when the button is hidden.
 */
@Composable
internal fun RowScope.DynamicCloseButton(
    visible: Boolean,
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
) {
    if (visible) {
        PlainCloseButtonWithTooltip(closingPolicy, style, Modifier.padding(horizontal = 2.dp))
    } else {
        Spacer(Modifier.width(8.dp))
    }
}

/**
 * Content is centered with a fixed end padding and does not shrink when the button appears, so the
 * hovered button covers the trailing part of the content. No gradient or start padding is added
 * here.
 */
@Composable
private fun withOverlayCloseButton(
    modifier: Modifier,
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
    iconRenderer: (@Composable () -> Unit)?,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit,
    state: ViewHeaderState,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val rightPad: Dp = horizontalPadding() + 4.dp
    val isCloseButton = state.hovered && closingPolicy.allowClosingByButton
    withModifier(modifier.hoverable(interactionSource)) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
        ) {
            Row(
                modifier = Modifier
                    .tabRequiredWidth()
                    .align(Alignment.Center)
                    .padding(end = rightPad),
                verticalAlignment = Alignment.CenterVertically
            ) {
                iconRenderer?.invoke()
                builder(style, state)
            }
            // the close button overlays the content only while hovered
            if (isCloseButton) {
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    closeButtonWithTooltip(closingPolicy, style)
                }
            }
        }
    }
}

/**
 * The call below names no `tooltipText`, and Kotlin prefers the candidate that needs no default
 * argument. The call therefore resolves to the other `tabHeader` and does not recurse.
 */
@Composable
fun tabHeader(
    state: ViewHeaderState,
    iconRenderer: (@Composable () -> Unit)?,
    tooltipText: String? = null,
    closingPolicy: ViewClosingPolicy,
    isPreview: Boolean = false,
    builder: @Composable (ViewHeaderStyle, ViewHeaderState) -> Unit
) {
    // no tooltip while a drag and drop is in progress
    val tooltipModifier =
        if (tooltipText != null &&
            read(LocalDragAndDropTransferState.current) is DragAndDropTransferState.Idle
        )
            // The tooltip is attached only when text is given and the drag-and-drop state is
            // `Idle`.
            Modifier.tooltip(tooltipText)
        else Modifier
    withModifier(tooltipModifier) {
        tabHeader(
            state = state,
            iconRenderer = iconRenderer,
            closingPolicy = closingPolicy,
            isPreview = isPreview,
            builder = builder
        )
    }
}

/**
 * The tooltip names the close-tab trigger only when the shortcut is allowed. The button's default
 * color is the tab background, so it hides the content it overlays in the always-on and hover
 * layouts.
 */
@Composable
internal fun RowScope.closeButtonWithTooltip(
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
) {
    val commonTrigger = when (closingPolicy.allowClosingByShortcut) {
        true -> CommonTrigger.CloseTab
        false -> null
    }
    withModifier(
        Modifier
            .tooltip("Close Tab", commonTrigger)
            .padding(top = 1.dp)
    ) {
        val scope = LocalPluginScope.current
        Button(
            icon = ThemeKeys.closeSmallIcon,
            style = plainCloseButtonStyle(style.background),
        ) {
            // The handler checks the policy again, so a rendered button does nothing when closing
            // by button is not allowed.
            if (closingPolicy.allowClosingByButton) {
                // `requestClosing` runs in a new coroutine on the plugin scope and receives that
                // coroutine's scope as `this`.
                scope.launch {
                    closingPolicy.requestClosing(this, ViewClosingCause.CloseButtonClicked)
                }
            }
        }
    }
}

/**
 * Same trigger and click rules as `closeButtonWithTooltip`. Here the tooltip sits on the button
 * itself and the style is fully transparent, which suits a button that takes its own space in the
 * row.
 */
@Composable
private fun PlainCloseButtonWithTooltip(
    closingPolicy: ViewClosingPolicy,
    style: ViewHeaderStyle,
    modifier: Modifier = Modifier
) {
    boundary {
        val commonTrigger = when (closingPolicy.allowClosingByShortcut) {
            true -> CommonTrigger.CloseTab
            false -> null
        }
        val scope = LocalPluginScope.current
        Button(
            modifier = modifier.tooltip("Close Tab", commonTrigger),
            icon = ThemeKeys.closeSmallIcon,
            style = plainCloseButtonStyle(),
        ) {
            if (closingPolicy.allowClosingByButton) {
                scope.launch {
                    closingPolicy.requestClosing(this, ViewClosingCause.CloseButtonClicked)
                }
            }
        }
    }
}

/**
 * Keeps the ghost style's decorations but replaces every color. The fourth, fifth, sixth and
 * fourteenth arguments take the close-icon theme colors, and all others are transparent.
 */
@Composable
private fun plainCloseButtonStyle(): ButtonStyle {
    val style = tinyGhostButtonStyle()
    return ButtonStyle(
        style.decorations,
        ButtonColors(
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            theme[ThemeKeys.tabCloseIconDefault],
            theme[ThemeKeys.tabCloseIconHovered],
            theme[ThemeKeys.tabCloseIconHovered],
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            theme[ThemeKeys.tabCloseIconDefault],
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
        )
    )
}

/**
 * Copies the ghost style with `default` set to the tab background and dimmed text as content, so
 * the button is filled with the tab color.
 */
@Composable
internal fun plainCloseButtonStyle(background: Color): ButtonStyle =
    tinyGhostButtonStyle().run {
        copy(
            colors = colors.copy(
                default = background,
                content = theme[ThemeKeys.textDimmed],
            ),
        )
    }

/**
 * Draws the content first, then a full-height rectangle of `width`, placed by `alignment` and
 * always resolved left to right. Its fill runs from transparent to `color` at 80% and stays solid
 * to the end. For example, 8dp at density 2 on a 200px-wide node with CenterEnd gives x from 184
 * to 200, solid from about 196.8. A zero width draws nothing visible.
 */
fun Modifier.drawOverflowGradient(width: Dp, color: Color, alignment: Alignment): Modifier = drawWithContent {
    drawContent()
    val widthPx = width.toPx()
    val gradientSize = Size(widthPx, size.height)
    val offset =
        alignment
            .align(gradientSize.roundToIntSize(), size.roundToIntSize(), LayoutDirection.Ltr)
            .toOffset()

    val gradient = Brush.horizontalGradient(
        0.00f to Color.Transparent,
        0.80f to color,
        1.00f to color,
        startX = offset.x,
        endX = offset.x + gradientSize.width,
    )
    drawRect(brush = gradient, topLeft = offset, size = gradientSize)
}

/**
 * Paints a strip of `width` just left of the node's own bounds, from transparent to `color` at x =
 * 0. This joins the opaque background applied after it in the chain, so the fade flows into the
 * button's fill.
 */
fun Modifier.drawOverflowGradientToStartEdge(width: Dp, color: Color): Modifier = drawWithContent {
    drawContent()
    val gradientWidth = width.toPx()

    val gradient = Brush.horizontalGradient(
        0.00f to color.copy(alpha = 0f),
        1.00f to color,
        startX = -gradientWidth,
        endX = 0f,
    )
    drawRect(brush = gradient, topLeft = Offset(-gradientWidth, 0f), size = Size(gradientWidth, size.height))
}

/**
 * Measures the content without a minimum width and places it at the start.
 */
internal fun Modifier.tabRequiredWidth() = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.copy(minWidth = 0))
    // The reported width is raised to the incoming minimum, and the content is placed at x = 0 so
    // any extra space falls at the end. For example, with a 100px minimum and 60px of content, the
    // layout is 100px wide with the content at the left. The maximum is kept when measuring, so
    // the content can never be wider than the parent allows.
    layout(maxOf(placeable.width, constraints.minWidth), placeable.height) {
        placeable.place(0, 0)
    }
}
