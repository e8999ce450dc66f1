/*
 * Draws a single-choice segmented row by composing the same button content twice inside one Box.
 * The first copy makes real clickable Surfaces and gets the shared SegmentedRowState. The second
 * copy is composed with the Fake purpose, so it draws only labels in selected colors, and it is
 * shown only inside the animated outline of the selected button. A transition over that state's
 * bounds drives the outline's rectangle, scale and alpha, so the highlight and its selected-color
 * labels move as one layer over the real row. SingleChoiceSegmentedButtonRow wraps the row in a
 * focus target and passes its focus state to FocusTargetScope.
 */
package fleet.compose.theme.components.segmented

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.noriaAnimateValue
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.translate
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

import fleet.compose.theme.InteractionState
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.Surface
import fleet.compose.theme.collectInteractionStateAsState
import fleet.compose.theme.surface
import fleet.compose.theme.components.buttonActivationAction

import fleet.util.letIf

import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope

/**
 * [SegmentedButton]이 실제 버튼([SegmentedButtonPurpose.Original])을 그릴지,
 * 선택 영역 위에 겹쳐 그려지는 라벨([SegmentedButtonPurpose.Fake])만 그릴지 결정하는
 * composition local입니다.
 */
private val LocalSegmentedButtonPurpose = staticCompositionLocalOf { SegmentedButtonPurpose.Original }

/**
 * [LocalSegmentedButtonPurpose]에 따라 실제 버튼 또는 라벨만 그리는 세그먼트 버튼입니다.
 */
@Composable
fun SingleChoiceSegmentedButtonRowScope.SegmentedButton(
  selected: Boolean,
  onClick: () -> Unit,
  shape: Shape = SegmentedButtonDefaults.buttonShape,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  colors: SegmentedButtonColors = with(SegmentedButtonDefaults) { buttonColors() },
  borderThickness: Dp? = SegmentedButtonDefaults.buttonBorderThickness,
  minSize: DpSize = SegmentedButtonDefaults.buttonMinSize,
  contentPadding: PaddingValues = SegmentedButtonDefaults.buttonContentPadding,
  interactionSource: MutableInteractionSource? = null,
  icon: @Composable ElnoviaContext.() -> Unit = {},
  label: @Composable ElnoviaContext.() -> Unit,
) {
  // The colors are converted once, before the branch, so the real button and the overlay label
  // read the same animated color set.
  val buttonColors = colors.toDefaultAnimatedButtonColors()
  // The purpose is Original unless a caller provides another value. The row provides Fake only
  // around its overlay copy, so one content lambda gives real buttons in the first copy and bare
  // labels in the second.
  when (LocalSegmentedButtonPurpose.current) {
    SegmentedButtonPurpose.Original -> SegmentedButtonView(
      selected = selected,
      onClick = onClick,
      shape = shape,
      modifier = modifier,
      enabled = enabled,
      buttonColors = buttonColors,
      borderThickness = borderThickness,
      minSize = minSize,
      contentPadding = contentPadding,
      interactionSource = interactionSource,
      icon = icon,
      label = label
    )
    // The Fake path ignores selected, onClick, enabled, shape, border and interactionSource. It
    // draws no surface and handles no input, and only its layout and colors matter.
    SegmentedButtonPurpose.Fake -> SegmentedButtonLabel(
      modifier = modifier,
      buttonColors = buttonColors,
      minSize = minSize,
      contentPadding = contentPadding,
      icon = icon,
      label = label
    )
  }
}

/**
 * 포커스를 받을 수 있는 단일 선택 세그먼트 버튼 행입니다.
 */
@Composable
fun ElnoviaContext.SingleChoiceSegmentedButtonRow(
  modifier: Modifier = Modifier,
  rowContainerColor: Color = with(SegmentedButtonDefaults) { this@SingleChoiceSegmentedButtonRow.rowContainerColor },
  rowBorderStroke: BorderStroke = with(SegmentedButtonDefaults) { this@SingleChoiceSegmentedButtonRow.rowBorderStroke },
  rowShape: Shape = SegmentedButtonDefaults.rowShape,
  rowContentPadding: PaddingValues = SegmentedButtonDefaults.rowContentPadding,
  selectedContainerColor: Color = with(SegmentedButtonDefaults) { buttonSelectedContainerColor },
  buttonShape: Shape = SegmentedButtonDefaults.buttonShape,
  content: @Composable SingleChoiceSegmentedButtonRowScope.() -> Unit,
) {
  // The requester is remembered so the same instance stays attached to the row across
  // recompositions.
  val focusRequester = remember { FocusRequester() }
  // The state stays null until the first focus callback fires.
  var focusState by remember { mutableStateOf<FocusState?>(null) }

  // FocusTargetScope receives a lambda rather than a value, so it always reads the latest
  // focusState stored by onFocusChanged.
  FocusTargetScope(focusRequester, { focusState }) {
    InnerSingleChoiceSegmentedButtonRow(
      modifier = modifier
        .focusRequester(focusRequester)
        .onFocusChanged {
          focusState = it
        }
        .focusTarget(),
      rowContainerColor = rowContainerColor,
      rowBorderStroke = rowBorderStroke,
      rowShape = rowShape,
      rowContentPadding = rowContentPadding,
      selectedContainerColor = selectedContainerColor,
      buttonShape = buttonShape,
      content = content
    )
  }
}

/**
 * 선택된 버튼 뒤의 배경을 애니메이션으로 이동시키고, 그 영역 안에 선택 상태의 라벨을 겹쳐 그립니다.
 */
@Composable
fun FocusTargetScope.InnerSingleChoiceSegmentedButtonRow(
  modifier: Modifier = Modifier,
  rowContainerColor: Color = with(SegmentedButtonDefaults) { this@InnerSingleChoiceSegmentedButtonRow.rowContainerColor },
  rowBorderStroke: BorderStroke = with(SegmentedButtonDefaults) { this@InnerSingleChoiceSegmentedButtonRow.rowBorderStroke },
  rowShape: Shape = SegmentedButtonDefaults.rowShape,
  rowContentPadding: PaddingValues = SegmentedButtonDefaults.rowContentPadding,
  selectedContainerColor: Color = with(SegmentedButtonDefaults) { buttonSelectedContainerColor },
  buttonShape: Shape = SegmentedButtonDefaults.buttonShape,
  content: @Composable SingleChoiceSegmentedButtonRowScope.() -> Unit,
) {
  // This state belongs to the real row, and its nullable bounds value is the target of the
  // transition below.
  val rowState = remember { SegmentedRowState() }
  val rowBoundsTransition = updateTransition(rowState.bounds)

  // The scale target is 1 while bounds exist and 0.9 when they are null. When the previous state
  // was null, so a highlight is first appearing, a low-bouncy spring takes it from 0.9 to 1 with
  // overshoot. Every other change uses a 300 ms tween, for example shrinking back toward 0.9 when
  // the bounds become null.
  val rowBackgroundScale by
    rowBoundsTransition.noriaAnimateFloat(
      this,
      transitionSpec = {
        if (initialState != null) {
          tween(
            durationMillis = 300,
            easing = SegmentedButtonDefaults.animationEasing
          )
        } else {
          spring(Spring.DampingRatioLowBouncy, Spring.StiffnessMediumLow)
        }
      },
      targetValueByState = { layerBounds -> if (layerBounds != null) 1f else 0.9f }
    )
  // The alpha target is 1 with bounds and 0 without them. Appearing from a null state fades in
  // over 150 ms with LinearOutSlowIn, and every other change uses the 300 ms tween.
  val rowBackgroundAlpha by
    rowBoundsTransition.noriaAnimateFloat(
      this,
      transitionSpec = {
        if (initialState != null) {
          tween(
            durationMillis = 300,
            easing = SegmentedButtonDefaults.animationEasing
          )
        } else {
          tween(
            durationMillis = 150,
            easing = LinearOutSlowInEasing
          )
        }
      },
      targetValueByState = { layerBounds -> if (layerBounds != null) 1f else 0f }
    )
  // When bounds are null, the target falls back to rowState.boundingBox and then to Rect.Zero.
  // Rect.Zero is empty, so both draw modifiers skip drawing. Every change of rectangle uses the
  // same medium-low-stiffness spring, which is what makes the highlight slide between buttons.
  val rowBackgroundBounds by
    rowBoundsTransition.animateRect(
      this,
      transitionSpec = { spring(stiffness = Spring.StiffnessMediumLow) },
      targetValueByState = { layerBounds -> layerBounds ?: rowState.boundingBox ?: Rect.Zero }
    )
  // A change of the selected container color is animated over 150 ms instead of jumping.
  val selectedButtonContainerColor by animateColorAsState(
    selectedContainerColor,
    tween(
      durationMillis = 150,
      easing = SegmentedButtonDefaults.animationEasing
    )
  )

  // The row surface, border and padding wrap both stacked rows, so the two copies share one
  // coordinate space and the overlay lines up with the real buttons.
  Box(
    modifier = modifier
      .surface(SolidColor(rowContainerColor), rowBorderStroke, rowShape)
      .padding(rowContentPadding)
  ) {
    // The real row comes first, so it is drawn beneath the overlay.
    SegmentedButtonRow(
      modifier = Modifier,
      rowState = rowState,
      content = content
    )

    // The overlay is drawn on top. Alpha applies to the whole layer. The fill from
    // drawSelectedContainer is drawn behind the content and scaled, while clipSelectedContainer
    // clips the labels to the unscaled outline. At scale 0.9 the fill is therefore smaller than
    // the area where labels still show.
    CompositionLocalProvider(LocalSegmentedButtonPurpose provides SegmentedButtonPurpose.Fake) {
      SegmentedButtonRow(
        modifier = Modifier
          .alpha(rowBackgroundAlpha)
          .drawSelectedContainer(
            selectedButtonContainerColor,
            rowBackgroundBounds,
            buttonShape,
            rowBackgroundScale
          )
          .clipSelectedContainer(rowBackgroundBounds, buttonShape),
        rowState = SegmentedRowState(),
        content = content
      )
    }
  }
}

@Composable
private fun ElnoviaContext.SegmentedButtonRow(
  modifier: Modifier = Modifier,
  rowState: SegmentedRowState,
  content: @Composable SingleChoiceSegmentedButtonRowScope.() -> Unit
) {
  // The buttons are centered on both axes, so both copies lay out identically.
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The wrapper combines the RowScope, the given row state and the context into the scope that
    // button content expects.
    with(SingleChoiceSegmentedButtonScopeWrapper(this, rowState, this@SegmentedButtonRow)) {
      content()
    }
  }
}

/**
 * Fills the selected outline behind the content. It uses the animated bounds, which are in the
 * row's own coordinates.
 */
private fun Modifier.drawSelectedContainer(
  selectedButtonContainerColor: Color,
  rowBackgroundBounds: Rect,
  buttonShape: Shape,
  rowBackgroundScale: Float
) =
  drawBehind {
    // Nothing is drawn for an empty rectangle, such as the Rect.Zero fallback, or for a scale of
    // 0.
    if (!rowBackgroundBounds.isEmpty && rowBackgroundScale != 0f) {
      // The outline is created at the origin with only the bounds' size and is then moved by the
      // translate below.
      val layerOutline = buttonShape.createOutline(
        rowBackgroundBounds.size,
        layoutDirection,
        this
      )

      // The scale pivot is the center of the bounds, and the outline is then shifted to their
      // top-left corner. For bounds 100 px wide at scale 0.9, the fill is 90 px wide and sits 5 px
      // inside each side.
      scale(rowBackgroundScale, rowBackgroundBounds.center) {
        translate(rowBackgroundBounds.left, rowBackgroundBounds.top) {
          drawOutline(layerOutline, selectedButtonContainerColor)
        }
      }
    }
  }

/**
 * 선택 영역 안에서만 내용을 그립니다. 선택 영역이 비어 있으면 아무것도 그리지 않습니다.
 */
private fun Modifier.clipSelectedContainer(
  rowBackgroundBounds: Rect,
  buttonShape: Shape
) =
  drawWithContent {
    // With empty bounds, drawContent is never called, so the overlay labels stay hidden while
    // nothing is selected.
    if (!rowBackgroundBounds.isEmpty) {
      val layerOutline = buttonShape.createOutline(
        rowBackgroundBounds.size,
        layoutDirection,
        this
      )

      // createOutline returns coordinates at the origin, so the outline is shifted to the bounds'
      // top-left before it is used as a clip.
      clipOutline(layerOutline.translate(rowBackgroundBounds.topLeft)) {
        this@drawWithContent.drawContent()
      }
    }
  }

@Composable
private fun ElnoviaContext.SegmentedButtonContent(
  modifier: Modifier,
  iconColor: Color,
  icon: @Composable ElnoviaContext.() -> Unit,
  content: @Composable ElnoviaContext.() -> Unit
) {
  // The icon and the label are spaced by buttonIconSpacing and centered as a group.
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(
      SegmentedButtonDefaults.buttonIconSpacing,
      Alignment.CenterHorizontally
    ),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Only the icon gets iconColor. The label keeps whatever LocalContentColor the caller has
    // provided.
    CompositionLocalProvider(LocalContentColor provides iconColor) {
      icon()
    }
    content()
  }
}

@Composable
private fun SingleChoiceSegmentedButtonRowScope.SegmentedButtonView(
  selected: Boolean,
  onClick: () -> Unit,
  shape: Shape = SegmentedButtonDefaults.buttonShape,
  modifier: Modifier = Modifier,
  enabled: Boolean,
  buttonColors: SegmentedButtonColors,
  borderThickness: Dp?,
  minSize: DpSize,
  contentPadding: PaddingValues,
  interactionSource: MutableInteractionSource?,
  icon: @Composable ElnoviaContext.() -> Unit = {},
  label: @Composable ElnoviaContext.() -> Unit
) {
  // The fallback source is remembered, so each button keeps its own source across recompositions
  // when the caller passes none.
  val interactionSourceScoped =
    interactionSource ?: remember { MutableInteractionSource() }
  val interactionState by
    interactionSourceScoped.collectInteractionStateAsState(enabled)

  // A press shrinks the button to 0.9 over 150 ms, and releasing it animates back to 1.
  val isPressed by interactionSourceScoped.noriaCollectIsPressedAsState(this)
  val scaleFactor by
    animateFloatAsState(
      if (isPressed) 0.9f else 1f,
      tween(
        durationMillis = 150,
        easing = SegmentedButtonDefaults.animationEasing
      )
    )

  // Colors are always looked up with false for the selected state, so real buttons never draw the
  // selected look. That look comes only from the overlay, which passes true.
  val containerColor =
    with(buttonColors) { containerColor(false, interactionState) }
  val contentColor =
    with(buttonColors) { contentColor(false, interactionState) }
  val iconColor =
    with(buttonColors) { iconColor(false, interactionState) }
  val borderColor =
    with(buttonColors) { borderColor(false, interactionState) }

  // buttonActivationAction, which calls onClick, is added only for the selected button. The scope
  // modifier, minimum size and press scale apply to every button.
  val buttonModifier = modifier
    .letIf(selected) {
      it.buttonActivationAction(enabled) {
        onClick()
      }
    }
    .then(segmentedButtonModifier(selected))
    .defaultMinSize(minWidth = minSize.width, minHeight = minSize.height)
    .scale(scaleFactor)

  // A border is drawn only when the colors give a border color and a thickness is set. Otherwise
  // the Surface gets no border.
  val border = if (borderColor != null && borderThickness != null) {
    BorderStroke(borderThickness, borderColor)
  } else {
    null
  }

  // selected and onClick go to the Surface, which also uses the resolved colors and the shared
  // interaction source.
  Surface(
    selected,
    onClick,
    buttonModifier,
    enabled,
    shape,
    containerColor,
    contentColor,
    border,
    interactionSourceScoped,
  ) {
    SegmentedButtonContent(
      modifier = Modifier.padding(contentPadding),
      iconColor = iconColor,
      icon = icon,
      content = label
    )
  }
}

@Composable
private fun SingleChoiceSegmentedButtonRowScope.SegmentedButtonLabel(
  modifier: Modifier = Modifier,
  buttonColors: SegmentedButtonColors,
  minSize: DpSize,
  contentPadding: PaddingValues,
  icon: @Composable ElnoviaContext.() -> Unit = {},
  label: @Composable ElnoviaContext.() -> Unit
) {
  // The label always uses the Default interaction state, so overlay colors never react to hover,
  // press or focus.
  val interactionState = InteractionState.Default
  val contentColor =
    with(buttonColors) { contentColor(true, interactionState) }
  val iconColor =
    with(buttonColors) { iconColor(true, interactionState) }

  CompositionLocalProvider(LocalContentColor provides contentColor) {
    // The label uses the same minimum size and padding as the real button, and
    // propagateMinConstraints passes that minimum to the content. This keeps each overlay label
    // the size and position of the button beneath it.
    Box(
      modifier =
      modifier.defaultMinSize(minWidth = minSize.width, minHeight = minSize.height),
      propagateMinConstraints = true
    ) {
      this@SegmentedButtonLabel.SegmentedButtonContent(
        modifier = Modifier.padding(contentPadding),
        iconColor = iconColor,
        icon = icon,
        content = label
      )
    }
  }
}

/**
 * Only a scope that is a SegmentedButtonScope adds segmentedButtonView. In any other scope the
 * button gets no extra modifier.
 */
private fun SingleChoiceSegmentedButtonRowScope.segmentedButtonModifier(selected: Boolean): Modifier =
  if (this is SegmentedButtonScope)
    with(this) { Modifier.segmentedButtonView(selected) }
  else
    Modifier

/**
 * Clips to an outline of any kind. Rectangles use clipRect, and rounded rectangles are turned into
 * a path for clipPath.
 */
private fun DrawScope.clipOutline(
  outline: Outline,
  clipOp: ClipOp = ClipOp.Intersect,
  block: DrawScope.() -> Unit
) {
  when (outline) {
    is Outline.Generic -> clipPath(outline.path, clipOp, block)
    is Outline.Rectangle -> clipRect(
      outline.rect.left,
      outline.rect.top,
      outline.rect.right,
      outline.rect.bottom,
      clipOp = clipOp,
      block = block
    )
    is Outline.Rounded -> clipPath(Path().apply { addRoundRect(outline.roundRect) }, clipOp, block)
  }
}

/**
 * Builds a moved copy of the outline for each outline kind. A generic path is added into a new
 * Path with the offset.
 */
private fun Outline.translate(offset: Offset): Outline =
  when (this) {
    is Outline.Generic -> {
      val path = Path()
      path.addPath(this.path, offset)
      Outline.Generic(path)
    }
    is Outline.Rectangle -> Outline.Rectangle(rect.translate(offset))
    is Outline.Rounded -> Outline.Rounded(roundRect.translate(offset))
  }

/**
 * Animates a Rect inside a transition by passing Rect.VectorConverter to noriaAnimateValue. By
 * default it uses a spring for every segment.
 */
@Composable
private inline fun <S> Transition<S>.animateRect(
  elnoviaContext: ElnoviaContext,
  noinline transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<Rect> = { spring() },
  label: String = "RectAnimation",
  targetValueByState: (state: S) -> Rect
): State<Rect> = noriaAnimateValue(
  elnoviaContext,
  Rect.VectorConverter,
  transitionSpec,
  label,
  targetValueByState
)
