/*
 * Draws one tab header in the tab strip. viewHeaderStyle first turns the header state and the
 * current tabs style into colors and an active flag. tabHeader then builds the outer modifier for
 * that style and hands it, with the style, to one of four close-button layouts. Each layout
 * renders the icon and the caller's builder content through closure objects. The two extra
 * tabHeader overloads add a tooltip or turn an icon key into a renderer, then call the core
 * overload. The drawing helpers at the end paint a fade over the content's edge, so long titles
 * blend into the tab fill.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.AnimatedContent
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

import fleet.compose.theme.Edge
import fleet.compose.theme.density
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.Icon
import elnovia.model.ThemeKey
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.ui.smallShadow
import fleet.frontend.FeatureFlags
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.util.enumSetOf
import fleet.util.letIf
import fleet.util.letIfNotNull

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.LocalDnD
import elnovia.ui.components.TabsStyle
import elnovia.ui.core.boundary

/**
 * Length in milliseconds of the dynamic close button's margin animation; animationSpec adds a 50
 * ms delay before it starts.
 */
private const val TabCloseButtonAnimationDuration = 100

val tabMinWidth = 36.dp
/**
 * Zero-width stroke for the dynamic layout when no borderColor is given, so surface always
 * receives some stroke.
 */
private val NoBorderStroke = BorderStroke(0.dp, Color.Unspecified)

/**
 * Old style uses 12dp and every newer style uses 6dp. Callers derive their right pads from it: for
 * example, the hover layout in the New style gets 6 + 4 = 10dp.
 */
@Composable
private fun ElnoviaContext.horizontalPadding(): Dp =
  when (IslandsLayoutKeys.tabsStyleKey.current) {
    TabsStyle.Old -> 12.dp
    else -> 6.dp
  }

/**
 * Branch order matters because the first match wins. In non-Old styles a hovered active tab takes
 * the first branch even when focused, so it gets a transparent border instead of the indicator.
 * Only the active-and-focused branch gives a visible border color. ignoreGroupHeight always equals
 * isPreview.
 */
@Composable
private fun ElnoviaContext.viewHeaderStyle(state: ViewHeaderState, isPreview: Boolean): ViewHeaderStyle {
  val style = when {
    state.hovered && state.active && (IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.Old) -> ViewHeaderStyle(
      border = Color.Transparent,
      fill = theme[ThemeKeys.tabHoveredFill],
      text = theme[ThemeKeys.tabSelectedText],
      isActive = true,
      ignoreGroupHeight = isPreview
    )
    state.active && state.focused -> ViewHeaderStyle(
      border = theme[ThemeKeys.tabIndicator],
      fill = theme[ThemeKeys.tabSelectedFill],
      text = theme[ThemeKeys.tabSelectedText],
      isActive = true,
      ignoreGroupHeight = isPreview
    )
    state.active -> ViewHeaderStyle(
      border = Color.Transparent,
      fill = theme[ThemeKeys.tabSelectedFill],
      text = theme[ThemeKeys.tabSelectedText],
      isActive = true,
      ignoreGroupHeight = isPreview
    )
    state.hovered -> ViewHeaderStyle(
      border = Color.Transparent,
      fill = theme[ThemeKeys.tabHoveredFill],
      text = theme[ThemeKeys.tabHoveredText],
      isActive = false,
      ignoreGroupHeight = isPreview
    )
    else -> ViewHeaderStyle(
      border = Color.Transparent,
      fill = theme[ThemeKeys.tabFill],
      text = theme[ThemeKeys.tabText],
      isActive = false,
      ignoreGroupHeight = isPreview
    )
  }
  // The Old style never reports an active header, whichever branch matched above.
  return if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old) style.copy(isActive = false) else style
}

@Composable
public fun ElnoviaContext.tabHeader(
  state: ViewHeaderState,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  closingPolicy: ViewClosingPolicy,
  isPreview: Boolean = false,
  borderColor: Color? = null,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
) {
  // Gives the same colors to both the modifier built here and the builder content called later.
  val style = viewHeaderStyle(state, isPreview)
  // Used only by the Old style, where it is drawn on the top edge alone. It is visible only when
  // the tab is active and focused, since every other branch uses a transparent border.
  val outerStroke = BorderStroke(Thickness.thick, style.border)
  val outerEdges = enumSetOf(Edge.Top)
  val islandTabStyle = IslandsLayoutKeys.tabsStyleKey.current

  val modifier =
    when (islandTabStyle) {
      // A rectangular tab. The large shadow is added before the fill when the tab is dragged. The
      // stroke is never null, so the top-edge surface is always applied.
      TabsStyle.Old ->
        Modifier
          .clipToBounds()
          .letIf(state.dragged) {
            it.largeShadow()
          }
          .height(tabRowHeight())
          .background(style.fill)
          .letIfNotNull(outerStroke) { modifier, stroke ->
            modifier.surface(style.fill, stroke, RectangleShape, outerEdges)
          }
      else -> {
        // Newer styles draw a rounded pill inside the row height. The shadow comes before clip so
        // it is not cut off. Clip comes before the border and background so both follow the 4dp
        // corners.
        val shape = RoundedCornerShape(4.dp)

        Modifier
          .clipToBounds()
          .height(tabRowHeight())
          .padding(vertical = when (islandTabStyle) {
            // The Old style is handled by the outer branch; this case only keeps the when
            // exhaustive.
            TabsStyle.Old -> error("unreachable")
            TabsStyle.New -> 4.dp
            TabsStyle.NewDynamic -> 4.dp
            TabsStyle.NewOverlay -> 4.dp
          })
          .padding(2.dp)
          .letIf(state.dragged) {
            it.smallShadow(shape)
          }
          .clip(shape)
          .letIf(borderColor != null) {
            it.border(Thickness.regular, borderColor!!, shape)
          }
          .background(style.fill)
      }
    }.fillMaxHeight()

  // Dispatch rules. If the on-the-left feature flag is set, or the style is New, the hover layout
  // is used. Otherwise NewDynamic and NewOverlay get their own layouts, and Old gets the always-on
  // layout. In the always-on layout the button is shown only when the closing policy allows
  // closing by button. The dynamic layout ignores the modifier built above and draws its own
  // surface.
  if (!FeatureFlags.tabCloseButtonOnTheLeft &&
      (IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.New)
  ) {
    if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.NewDynamic) {
      withDynamicCloseButton(closingPolicy, borderColor, style, iconRenderer, builder, state)
    }
    else if (IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.NewOverlay) {
      withOverlayCloseButton(modifier, closingPolicy, style, iconRenderer, builder, state)
    }
    else {
      withCloseButtonAlwaysOn(modifier, closingPolicy, style, iconRenderer, builder, state, closingPolicy.allowClosingByButton)
    }
  }
  else {
    withCloseButtonOnHover(modifier, closingPolicy, style, iconRenderer, builder, state)
  }
}

/**
 * Adds an 8dp end fade in the tab fill, a start padding and hover tracking around the outer
 * modifier. The content closure receives a right pad of the horizontal padding plus 4dp.
 */
@Composable
private fun ElnoviaContext.withCloseButtonOnHover(
  modifier: Modifier,
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
  state: ViewHeaderState,
) {
  // Remembered so the hover interaction state survives recomposition.
  val interactionSource = remember { MutableInteractionSource() }
  val isTabActive = state.active

  val rightPad = horizontalPadding() + 4.dp

  withModifier(
    modifier
      .drawOverflowGradient(8.dp, style.fill, Alignment.CenterEnd)
      .padding(start = horizontalPadding())
      .hoverable(interactionSource)
  ) {
    BoxWithConstraints(
      Modifier.fillMaxSize(),
      Alignment.Center,
      content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1(iconRenderer, state, closingPolicy, isTabActive, style, rightPad, builder)
    )
  }
}

@Composable
private fun ElnoviaContext.withCloseButtonAlwaysOn(
  modifier: Modifier,
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
  state: ViewHeaderState,
  isCloseButton: Boolean,
) {
  // With a close button the text pad shrinks by 4dp: for Old style, 12 - 4 = 8dp.
  val rightPad = when {
    isCloseButton -> horizontalPadding() - 4.dp
    else -> horizontalPadding()
  }

  // Width reserved for the close button: the icon width plus 8dp of space around it.
  val closeButtonWidth = defaultIconSize.width + 8.dp

  // With a close button there is no fade, because width 0 draws nothing. Without one, the fade is
  // as wide as the horizontal padding, which is 12dp in Old style.
  val overflowWidth = when {
    isCloseButton -> 0.dp
    else -> horizontalPadding()
  }
  // propagateMinConstraints makes both children take at least the tab's size, so the close-button
  // layer can cover the same area as the content.
  Box(
    modifier
      .drawOverflowGradient(overflowWidth, style.fill, Alignment.CenterEnd)
      .padding(start = horizontalPadding()),
    propagateMinConstraints = true
  ) {
    // Brings density into scope; the receiver is passed to both closures so they can convert
    // between Dp and pixels.
    with(density) {
      BoxWithConstraints(
        Modifier.fillMaxSize(),
        content = ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x1(this, iconRenderer, isCloseButton, rightPad, builder, style, state, closeButtonWidth)
      )
      // The close button is laid over the whole tab area
      if (isCloseButton) {
        // Composed after the content box, so it is drawn above it. matchParentSize keeps it from
        // changing the Box's measured size.
        BoxWithConstraints(
          Modifier.matchParentSize(),
          propagateMinConstraints = true,
          content = ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x2(this, closeButtonWidth, rightPad, style, closingPolicy)
        )
      }
    }
  }
}

/**
 * Builds its own rounded surface instead of using tabHeader's modifier. The tab's end margin
 * shrinks from 14dp to 2dp when the close button appears. The button takes the place of an 8dp
 * spacer, so the tab grows toward its end edge.
 */
@Composable
private fun ElnoviaContext.withDynamicCloseButton(
  closingPolicy: ViewClosingPolicy,
  borderColor: Color?,
  style: ViewHeaderStyle,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
  state: ViewHeaderState
) {
  // Linear tween of TabCloseButtonAnimationDuration ms, started after a 50 ms delay.
  fun <T> animationSpec(): TweenSpec<T> =
    tween(durationMillis = TabCloseButtonAnimationDuration, delayMillis = 50, easing = LinearEasing)

  val interactionSource = remember { MutableInteractionSource() }
  val tabShape = RoundedCornerShape(4.dp)
  // A hovered tab shows the button even if the policy forbids closing by button. An unhovered tab
  // shows it only when it is active and the policy allows it.
  val isCloseButtonVisible = state.hovered || (closingPolicy.allowClosingByButton && state.active)
  val shouldBeAnimated = state.active
  val endMarginTargetValue = if (isCloseButtonVisible) 2.dp else 14.dp
  // Only the active tab animates its margin; other tabs jump straight to 2dp or 14dp.
  val endMargin = if (shouldBeAnimated) {
    animateDpAsState(endMarginTargetValue, animationSpec()).value
  } else {
    endMarginTargetValue
  }
  Row(
    Modifier
      .height(tabRowHeight())
      .wrapContentHeight(Alignment.CenterVertically)
      .padding(start = 2.dp, top = 2.dp, end = endMargin, bottom = 2.dp)
      .letIf(state.dragged) {
        it.smallShadow(tabShape)
      }
      .surface(
        style.fill,
        if (borderColor != null) BorderStroke(Thickness.regular, borderColor) else NoBorderStroke,
        tabShape,
      )
      .hoverable(interactionSource)
      .padding(start = 8.dp, top = 6.dp, end = 0.dp, bottom = 6.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      content = ViewTypeTabsViewWithDynamicCloseButtonClosure3x1(iconRenderer, builder, style, state)
    )
    // Read here so the transition closure can convert distances for the button's enter and exit.
    val density = LocalDensity.current
    // Inactive tabs swap the button and the spacer with no transition, which matches the margin
    // jump above.
    if (!shouldBeAnimated) {
      DynamicCloseButton(
        isCloseButtonVisible,
        closingPolicy,
        style
      )
    }
    else {
      AnimatedContent(
        isCloseButtonVisible,
        transitionSpec = ViewTypeTabsViewWithDynamicCloseButtonClosure3x2(density),
        content = ViewTypeTabsViewWithDynamicCloseButtonClosure3x3(this, closingPolicy, style)
      )
    }
  }
}

/**
 * Requires the RowScope receiver to also be an ElnoviaContext, because it is cast before the
 * button is drawn. When the button is hidden, an 8dp spacer keeps part of the gap.
 */
@Composable
internal fun RowScope.DynamicCloseButton(
  visible: Boolean,
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle,
) {
  if (visible) {
    (this as ElnoviaContext).PlainCloseButtonWithTooltip(
      closingPolicy,
      style,
      Modifier.padding(horizontal = 2.dp)
    )
  }
  else {
    Spacer(Modifier.width(8.dp))
  }
}

/**
 * Adds only hover tracking to tabHeader's modifier: there is no fade or start padding here, unlike
 * the other two layouts that take the modifier. The content closure gets a right pad of the
 * horizontal padding plus 4dp.
 */
@Composable
private fun ElnoviaContext.withOverlayCloseButton(
  modifier: Modifier,
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
  state: ViewHeaderState
) {
  val interactionSource = remember { MutableInteractionSource() }
  val rightPad = horizontalPadding() + 4.dp
  // In the overlay style the close button is shown only while the tab is hovered, and only when
  // the closing policy allows closing by button.
  val isCloseButton = state.hovered && closingPolicy.allowClosingByButton
  withModifier(modifier.hoverable(interactionSource)) {
    BoxWithConstraints(
      Modifier.fillMaxSize(),
      content = ViewTypeTabsViewWithOverlayCloseButtonClosure1x1(iconRenderer, rightPad, builder, style, state, isCloseButton, closingPolicy)
    )
  }
}

/**
 * Wraps the core tabHeader in a tooltip only when tooltipText is non-null and no drag is in
 * progress (the drag-and-drop root is Idle). A tab being dragged therefore shows no tooltip.
 */
@Composable
public fun ElnoviaContext.tabHeader(
  state: ViewHeaderState,
  iconRenderer: (@Composable ElnoviaContext.() -> Unit)?,
  tooltipText: String? = null,
  closingPolicy: ViewClosingPolicy,
  isPreview: Boolean = false,
  borderColor: Color? = null,
  builder: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
) {
  withModifier(
    Modifier.letIf<Modifier>(tooltipText != null && read(LocalDnD.current) is DnDRoot.Idle) {
      it.tooltip(tooltipText!!)
    }
  ) {
    tabHeader(state, iconRenderer, closingPolicy, isPreview, borderColor, builder)
  }
}

/**
 * [tabHeader] for callers that give the header's icon as [icon] (a tab without one gives null), the preview flag as
 * [preview] and the header's content as [content]; the vararg is unused.
 */
@Composable
public fun ElnoviaContext.tabHeader(
  state: ViewHeaderState,
  vararg noClash: Unit,
  icon: @Composable ElnoviaContext.() -> ThemeKey<String>?,
  closingPolicy: ViewClosingPolicy,
  preview: Boolean = false,
  borderColor: Color? = null,
  content: @Composable ElnoviaContext.(ViewHeaderStyle, state: ViewHeaderState) -> Unit,
) {
  // The icon key is resolved on each composition, and a null key draws no icon. The renderer
  // passed down is never null, even when no icon is drawn.
  tabHeader(state, { icon()?.let { Icon(it) } }, closingPolicy, preview, borderColor, content)
}

/**
 * The tooltip shows the CloseTab shortcut only when the policy allows closing by shortcut. The
 * button's background matches the tab fill, and it is nudged 1dp down.
 */
@Composable
internal fun RowScope.closeButtonWithTooltip(
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle
) {
  val trigger = if (closingPolicy.allowClosingByShortcut) CommonTrigger.CloseTab else null

  withModifier(
    Modifier
      .tooltip("Close Tab", trigger)
      .padding(top = 1.dp)
  ) {
    val pluginScope = LocalPluginScope.current
    Button(
      icon = ThemeKeys.closeSmallIcon,
      style = closeButtonStyle(style.fill),
      onClick = ViewTypeTabsViewCloseButtonWithTooltipClosure1x1(pluginScope, closingPolicy)
    )
  }
}

/**
 * Same close action as closeButtonWithTooltip, but with a transparent background and a
 * caller-supplied modifier, inside its own boundary.
 */
@Composable
private fun ElnoviaContext.PlainCloseButtonWithTooltip(
  closingPolicy: ViewClosingPolicy,
  style: ViewHeaderStyle,
  modifier: Modifier = Modifier
) {
  boundary {
    val trigger = if (closingPolicy.allowClosingByShortcut) CommonTrigger.CloseTab else null
    val pluginScope = LocalPluginScope.current
    Button(
      modifier = modifier.tooltip("Close Tab", trigger),
      icon = ThemeKeys.closeSmallIcon,
      style = closeButtonStyle(Color.Transparent),
      onClick = ViewTypeTabsViewPlainCloseButtonWithTooltipClosure1x1(pluginScope, closingPolicy)
    )
  }
}

/**
 * A tiny ghost button with the given background and dimmed text as its foreground; all other
 * settings of that style are kept.
 */
@Composable
internal fun ElnoviaContext.closeButtonStyle(background: Color): ButtonStyle =
  tinyGhostButtonStyle().run {
    copy(
      colors = colors.copy(
        background = background,
        foreground = theme[ThemeKeys.textDimmed]
      )
    )
  }

/**
 * Draws the content, then an overlay of the given width placed by alignment. The overlay fades
 * from transparent to color across its first 80% and is solid after that. Example: 8dp at density
 * 2 is 16px; on a 200px-wide tab with CenterEnd the overlay spans x 184 to 200 and is solid from x
 * 196.8. Alignment always uses left-to-right, so CenterEnd stays on the right even in
 * right-to-left layouts.
 */
fun Modifier.drawOverflowGradient(width: Dp, color: Color, alignment: Alignment) = drawWithContent {
  drawContent()
  val widthPx = width.toPx()
  val gradientSize = Size(widthPx, size.height)
  val offset = alignment.align(gradientSize.roundToIntSize(), size.roundToIntSize(), LayoutDirection.Ltr).toOffset()
  drawRect(
    Brush.horizontalGradient(
      0f to Color.Transparent,
      .8f to color,
      1f to color,
      startX = offset.x,
      endX = offset.x + gradientSize.width),
    offset,
    gradientSize,
  )
}

/**
 * Paints outside the node's own bounds, in the strip from -width to 0 left of the content. It
 * fades from transparent at the far left to solid color at the content's start edge.
 */
fun Modifier.drawOverflowGradientToStartEdge(width: Dp, color: Color) = drawWithContent {
  drawContent()
  val widthPx = width.toPx()
  val brush = Brush.horizontalGradient(
    0.0f to color.copy(alpha = 0f),
    1.0f to color,
    startX = -widthPx,
    endX = 0f)
  drawRect(
    brush = brush,
    topLeft = Offset(-widthPx, 0f),
    size = Size(widthPx, size.height))
}

/**
 * The width rule lives in the measure-policy object passed to layout.
 */
fun Modifier.tabRequiredWidth(): Modifier = layout(ViewTypeTabsViewTabRequiredWidthClosure)
