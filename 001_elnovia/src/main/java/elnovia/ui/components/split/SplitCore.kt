/*
 * Lays out a two-part split view and drives its draggable divider. splitViewCore records the
 * container's coordinates and a shared drag point, then hands them to the content that measures
 * and places the parts. splitter draws the divider, passes the drag point to its drag handlers and
 * animates its hover and press look. When the model reserves room for the splitter, helpers shrink
 * the measuring constraints and shift the content, and splitterPosition picks where the divider
 * goes for the current layout. Per-part length animations return an animated length while a part
 * opens or closes and null when nothing animates; context actions move the split by a fixed step.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package elnovia.ui.components.split

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.ColResize
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.RowResize
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.FocusDataContext
import fleet.compose.theme.density
import fleet.compose.theme.util.middle
import kotlin.math.min
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.state
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.SplitterStyle
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.FocusNode
import elnovia.ui.core.boundary
import elnovia.ui.core.focusNode
import elnovia.ui.core.animation.animateValueOnce
import elnovia.ui.events.dragPointerInput

/**
 * Step used by the stretch actions: +40dp toward bottom or right, -40dp toward top or left.
 */
private val SplitMovementDiff = 40.dp

/**
 * Root of the split view: the drag point, the derived isDragging flag and the container
 * coordinates are created once per boundary and passed, together with both children and the focus
 * node, into the content closure that builds the layout.
 */
@Composable
fun ElnoviaContext.splitViewCore(
    model: SplitModel,
    first: SplitContext.Child?,
    second: SplitContext.Child?,
    modifier: Modifier = Modifier
) = boundary {
    val currentFocus = focusNode
    // Shared with the splitter and the length animations; elsewhere in this code a non-null value
    // is what marks a drag as active.
    val dragPoint = state(SplitCoreSplitViewCoreDragPointClosure1x1)
    val isDragging = memo(SplitCoreSplitViewCoreIsDraggingClosure1x1(dragPoint))

    // Holds null until the first onGloballyPositioned callback, so readers must handle a missing
    // value before the first layout pass.
    val containerCoordinates = remember(Unit) { mutableStateOf<LayoutCoordinates?>(null) }

    // propagateMinConstraints makes the content's minimum size match the box's minimum.
    BoxWithConstraints(
        modifier.onGloballyPositioned(SplitCoreSplitViewCoreClosure1x1(containerCoordinates)),
        propagateMinConstraints = true,
        content = SplitCoreSplitViewCoreClosure1x2(
            model,
            dragPoint,
            first,
            second,
            isDragging,
            currentFocus,
            containerCoordinates
        )
    )
}

/**
 * Removes room for one splitter per preserved part along the split axis and pins the length to
 * that value. Example: maxHeight 800px, splitterWidth 4dp at density 2 (8px) and two preserved
 * parts give 800 - 16 = 784px as both min and max height. Without preserved parts the constraints
 * are returned unchanged.
 */
internal fun calculateConstraintsWithPreservedSplitter(
    constraints: Constraints,
    model: SplitModel,
    density: Density
): Constraints {
    if (model.options.preserveSplitterForParts.isEmpty()) {
        return constraints
    }

    return when (model.direction) {
        SplitDirection.VERTICAL -> {
            val heightWithoutSplitter = constraints.maxHeight -
                density.run { model.options.splitterWidth.roundToPx() } *
                model.options.preserveSplitterForParts.size
            // Setting min equal to max forces the content to take exactly the reduced height.
            constraints.copy(minHeight = heightWithoutSplitter, maxHeight = heightWithoutSplitter)
        }
        SplitDirection.HORIZONTAL -> {
            val widthWithoutSplitter = constraints.maxWidth -
                density.run { model.options.splitterWidth.roundToPx() } *
                model.options.preserveSplitterForParts.size
            constraints.copy(minWidth = widthWithoutSplitter, maxWidth = widthWithoutSplitter)
        }
    }
}

/**
 * Shifts the content past a splitter reserved before the first part, e.g. 4dp at density 2 gives
 * IntOffset(0, 8) for VERTICAL; if only the second part is preserved, no shift is needed.
 */
internal fun offsetWithPreservedSplitter(
    model: SplitModel,
    density: Density
): IntOffset {
    if (SplitPart.FIRST !in model.options.preserveSplitterForParts) {
        return IntOffset.Zero
    }

    return when (model.direction) {
        SplitDirection.VERTICAL -> IntOffset(0, density.run { model.options.splitterWidth.roundToPx() })
        SplitDirection.HORIZONTAL -> IntOffset(density.run { model.options.splitterWidth.roundToPx() }, 0)
    }
}

/**
 * Measures a split child inside a Layout, clipping it unless its shape is rectangular, and
 * optionally forcing its size while a part animates.
 */
@Composable
internal fun ElnoviaContext.SplitChildContent(
    model: SplitModel,
    child: SplitContext.Child,
    part: SplitPart,
    isAnimating: Boolean,
    splitConstraints: Constraints,
) {
    // While animating, the child is measured at its final picture size
    val pictureSize = if (isAnimating) {
        // pictureSizeFor is a SplitModel member, so it runs with the model as receiver and this
        // scope's density.
        with(model) { pictureSizeFor(part, splitConstraints, this@SplitChildContent.density) }
    } else {
        null
    }
    Layout(
        content = { child.builder(this) },
        modifier = if (child.shape != RectangleShape) Modifier.clip(child.shape) else Modifier,
        measurePolicy = remember(pictureSize) {
            // The policy is remembered per pictureSize, so a new one is made only when that size
            // changes or animation turns on or off.
            MeasurePolicy { measurables, constraints ->
                val measureConstraints = if (pictureSize != null) {
                    // The child may be measured up to the picture size even when that exceeds the
                    // incoming max; each minimum is capped by the picture size so min never
                    // exceeds max.
                    constraints.copy(
                        minWidth = min(constraints.minWidth, pictureSize.width),
                        maxWidth = pictureSize.width,
                        minHeight = min(constraints.minHeight, pictureSize.height),
                        maxHeight = pictureSize.height
                    )
                } else {
                    constraints
                }
                // Only the first measurable is used; the content is expected to emit exactly one
                // layout node.
                val measurable = measurables.first().measure(measureConstraints)
                // The reported size is coerced back into the incoming constraints. Example:
                // incoming width 0..300, picture width 500: the child measures at 500 but the
                // layout reports 300.
                layout(
                    constraints.constrainWidth(measurable.width),
                    constraints.constrainHeight(measurable.height),
                    placementBlock = SplitCoreSplitChildContentClosure3x1x1(measurable)
                )
            }
        }
    )
}

/**
 * Chooses the splitter's offset in pixels. Two special cases apply when a part reserves splitter
 * room and is absent, collapsed or hidden; otherwise the splitter is centred on the boundary where
 * the second part begins.
 */
internal fun Density.splitterPosition(
    model: SplitModel,
    layoutDirection: LayoutDirection,
    layout: SplitModel.ChildrenLayout,
    disableSplitterPreserving: Boolean,
    firstPlaceable: Placeable?,
    firstAnimatedLength: State<Dp>?,
    secondVisibility: StateCell<Boolean>?,
    secondAnimatedLength: State<Dp>?,
): IntOffset {
    // Applies when the first part is preserved and either has no placeable or its animated length
    // has reached exactly 0dp.
    if (SplitPart.FIRST in model.options.preserveSplitterForParts &&
        (firstPlaceable == null || firstAnimatedLength?.value == 0.dp)
    ) {
        // When first part has constraint to preserve splitter and it is not going to be hidden
        val secondPosition = layout.second.origin
        // Places the splitter one splitter width before the container's edge, or at zero when
        // preserving is disabled.
        val splitterOffset = if (disableSplitterPreserving) 0 else -model.options.splitterWidth.roundToPx()
        return when (model.direction) {
            SplitDirection.VERTICAL -> IntOffset(secondPosition.x.roundToPx(), splitterOffset)
            SplitDirection.HORIZONTAL -> IntOffset(splitterOffset, secondPosition.y.roundToPx())
        }
    }

    // readNonReactive does not subscribe, and `!= true` treats a null cell the same as hidden; the
    // splitter then sits right after the first part's measured end.
    if (SplitPart.SECOND in model.options.preserveSplitterForParts &&
        firstPlaceable != null &&
        (secondVisibility?.readNonReactive() != true || secondAnimatedLength?.value == 0.dp)
    ) {
        // When second part has constraint to preserve splitter and it is not going to be hidden
        val firstPosition = layout.first.origin
        return when (model.direction) {
            SplitDirection.VERTICAL -> IntOffset(
                firstPosition.x.roundToPx(),
                firstPosition.y.roundToPx() + firstPlaceable.height
            )

            SplitDirection.HORIZONTAL -> IntOffset(
                firstPosition.x.roundToPx() + firstPlaceable.width,
                firstPosition.y.roundToPx()
            )
        }
    }

    // Default case: subtracts half the splitter width, the hit-box padding on the leading side and
    // middle(thickness) from the second part's origin.
    val secondPosition = layout.second.origin
    // toInt truncates, so a 5px splitter width gives 2, not 3.
    val middlePosition = (model.options.splitterWidth.toPx() / 2f).toInt()
    return when (model.direction) {
        SplitDirection.VERTICAL -> IntOffset(
            secondPosition.x.roundToPx(),
            secondPosition.y.roundToPx() - middlePosition -
                model.splitterHitBoxTolerance.calculateTopPadding().roundToPx() -
                middle(model.options.thickness.roundToPx())
        )

        SplitDirection.HORIZONTAL -> IntOffset(
            secondPosition.x.roundToPx() - middlePosition -
                model.splitterHitBoxTolerance.calculateLeftPadding(layoutDirection).roundToPx() -
                middle(model.options.thickness.roundToPx()),
            secondPosition.y.roundToPx()
        )
    }
}

/**
 * The divider: tracks hover, press and drag state, feeds pointer drags into dragPoint and animates
 * radius, opacity, colour and thickness with one shared 150ms tween.
 */
@Composable
internal fun ElnoviaContext.splitter(
    model: SplitModel,
    containerConstraints: State<Constraints>,
    focusNode: FocusNode,
    dragPoint: StateCell<DpOffset?>,
    containerCoordinates: MutableState<LayoutCoordinates?>,
) {
    boundary {
        // Shared timing of the splitter's hover and press animations
        fun <T> animationSpec(): TweenSpec<T> = tween(durationMillis = 150)

        // Updated by pointer Move events and passed to the draw block.
        val lastCursorPosition = remember(Unit) { mutableStateOf<Offset?>(null) }
        val hoveredInteractionSource = remember(Unit) { MutableInteractionSource() }
        val isHovered = hoveredInteractionSource.noriaCollectIsHoveredAsState(this)
        // A reactive read, so the splitter recomposes whenever a drag starts or ends.
        val isDragging = read(dragPoint) != null
        val isPressed = remember(Unit) { mutableStateOf(false) }
        // Target is 200dp while pressed and 100dp in every other state.
        val radius = animateDpAsState(
            when {
                isPressed.value -> 200.dp
                isHovered.value -> 100.dp
                else -> 100.dp
            },
            animationSpec()
        )
        // Fades the separator in while pressed or hovered and out otherwise.
        val separatorOpacity = animateFloatAsState(
            if (!isPressed.value && !isHovered.value) 0f else 1f,
            animationSpec()
        )
        val style = IslandsLayoutLocals.LocalSplitterStyle.current
        val regularSeparatorColor = model.options.separatorColor
        // && binds tighter than ||, so the condition reads (radius != 0 and Highlight style) or
        // hovered or dragging; without a hovered colour the regular one is used.
        val hoveredSeparatorColor = animateColorAsState(
            if (radius.value != 0.dp && style == SplitterStyle.Highlight || isHovered.value || isDragging) {
                model.options.hoveredSeparatorColor ?: model.options.separatorColor
            } else {
                model.options.separatorColor
            },
            animationSpec()
        )
        // Reading the animated value during composition makes this scope observe its changes.
        hoveredSeparatorColor.value
        // Ratio of hover thickness to normal thickness, e.g. 4dp / 2dp gives 2f; it falls back to
        // 1f when no hover thickness is set or nothing is active.
        val scalingFactor by animateFloatAsState(
            if (!isHovered.value && !isDragging && !(separatorOpacity.value > 0f)) {
                1f
            } else {
                model.options.hoverThickness?.let { it / model.options.thickness } ?: 1f
            },
            animationSpec()
        )
        // Referential equality makes every new coordinates object count as a change, even if it
        // compares equal.
        val splitterCoordinates = remember(Unit) {
            mutableStateOf<LayoutCoordinates?>(null, referentialEqualityPolicy())
        }
        val density = LocalDensity.current

        // Order matters: the pointer, hover and cursor modifiers come before padding, so they
        // cover the hit-box tolerance too, while scale and size apply only to the inner bar; scale
        // grows the bar only across its own thickness.
        val splitterModifier = Modifier
            .onGloballyPositioned(SplitCoreSplitterClosure1x1(splitterCoordinates))
            .mouseBlocker()
            .hoverable(hoveredInteractionSource)
            .onPointerEvent(PointerEventType.Move, onEvent = SplitCoreSplitterClosure1x2(lastCursorPosition))
            .onPointerEvent(PointerEventType.Press, onEvent = SplitCoreSplitterClosure1x3(isPressed))
            .onPointerEvent(PointerEventType.Release, onEvent = SplitCoreSplitterClosure1x4(isPressed))
            .dragPointerInput(
                focusNode,
                Propagate.STOP,
                onDragEnd = SplitCoreSplitterClosure1x5(dragPoint),
                onDrag = SplitCoreSplitterClosure1x6(
                    splitterCoordinates,
                    containerCoordinates,
                    density,
                    model,
                    dragPoint,
                    containerConstraints
                ),
            )
            .pointerHoverIcon(model.direction.dragCursor())
            .padding(model.splitterHitBoxTolerance)
            .scale(
                if (model.direction == SplitDirection.VERTICAL) 1f else scalingFactor,
                if (model.direction == SplitDirection.HORIZONTAL) 1f else scalingFactor
            )
            .run {
                // A VERTICAL split gets a horizontal bar spanning the width; a HORIZONTAL split
                // gets a vertical bar spanning the height.
                when (model.direction) {
                    SplitDirection.VERTICAL -> height(model.options.thickness).fillMaxWidth()
                    SplitDirection.HORIZONTAL -> width(model.options.thickness).fillMaxHeight()
                }
            }

        // All visual output comes from the draw block, which gets the cursor, drag point, style
        // and animated values.
        Box(
            splitterModifier.drawWithContent(
                SplitCoreSplitterClosure1x8(
                    lastCursorPosition,
                    dragPoint,
                    model,
                    regularSeparatorColor,
                    style,
                    radius,
                    hoveredSeparatorColor,
                    separatorOpacity
                )
            )
        )
    }
}

/**
 * Length animation for the first part; null when that part is absent or not animating.
 */
@Composable
private fun ElnoviaContext.firstLengthAnimation(
    model: SplitModel,
    drag: Cell<DpOffset?>,
    constraints: Constraints,
    density: Density,
    first: SplitContext.Child?,
): State<Dp>? {
    return splitChildLengthAnimation(
        model = model,
        dragPoint = drag,
        constraints = constraints,
        pixelDensity = density,
        part = SplitPart.FIRST,
        childToAnimate = first
    )
}

/**
 * Same as firstLengthAnimation, but for the second part.
 */
@Composable
private fun ElnoviaContext.secondLengthAnimation(
    model: SplitModel,
    drag: Cell<DpOffset?>,
    constraints: Constraints,
    density: Density,
    second: SplitContext.Child?,
): State<Dp>? {
    return splitChildLengthAnimation(
        model = model,
        dragPoint = drag,
        constraints = constraints,
        pixelDensity = density,
        part = SplitPart.SECOND,
        childToAnimate = second
    )
}

/**
 * Dispatches to the drag-snap animation while a drag is active and to the visibility-toggle
 * animation otherwise. The two branches call different composables, so state remembered in one is
 * dropped when a drag starts or ends.
 */
@Composable
private fun ElnoviaContext.splitChildLengthAnimation(
    model: SplitModel,
    dragPoint: Cell<DpOffset?>,
    constraints: Constraints,
    pixelDensity: Density,
    part: SplitPart,
    childToAnimate: SplitContext.Child?
): State<Dp>? {
    // A missing child never animates.
    childToAnimate ?: return null
    val isDragging = memo { read(dragPoint) != null }
    return if (isDragging) {
        slipChildDragLengthAnimation(
            model = model,
            dragPoint = dragPoint,
            constraints = constraints,
            pixelDensity = pixelDensity,
            part = part,
            child = childToAnimate
        )
    } else {
        splitChildToggleLengthAnimation(
            model = model,
            constraints = constraints,
            pixelDensity = pixelDensity,
            part = part,
            child = childToAnimate
        )
    }
}

/**
 * Animates a visibility flip. currentUiVisibility holds the state the UI last settled on; while it
 * differs from the live flag an animation runs, and on finish it is synced to the flag, so the
 * next composition returns null.
 */
@Composable
private fun ElnoviaContext.splitChildToggleLengthAnimation(
    model: SplitModel,
    constraints: Constraints,
    pixelDensity: Density,
    part: SplitPart,
    child: SplitContext.Child
): State<Dp>? {
    // Initialised without subscribing and kept for the composable's lifetime.
    var currentUiVisibility by remember(Unit) { mutableStateOf<Boolean>(child.visibility.readNonReactive()) }
    // This read subscribes, so a change to the flag triggers recomposition and starts the
    // animation.
    val hasNewVisibility = currentUiVisibility != read(child.visibility)
    return when {
        hasNewVisibility -> animateChildVisibility(
            model = model,
            part = part,
            currentUiVisibility = currentUiVisibility,
            constraints = constraints,
            pixelDensity = pixelDensity,
            onAnimationFinished = { currentUiVisibility = child.visibility.readNonReactive() }
        )
        else -> null
    }
}

/**
 * During a drag, animates a part's close or open only when snapping is active for that part and
 * the cursor is in a snap zone that would change its visibility.
 */
@Composable
private fun ElnoviaContext.slipChildDragLengthAnimation(
    model: SplitModel,
    dragPoint: Cell<DpOffset?>,
    constraints: Constraints,
    pixelDensity: Density,
    part: SplitPart,
    child: SplitContext.Child
): State<Dp>? {
    val isDragging = memo { read(dragPoint) != null }
    val isSnapActive = model.isSnapActiveFor(part)
    // If snapping is active, we try to animate the window.
    return when {
        isDragging && isSnapActive -> {
            // memo recomputes these flags from the drag point; outside a drag both fall back to
            // false.
            val isCloseSnapping = memo {
                read(dragPoint)?.let { model.isCloseSnapping(it, constraints, pixelDensity, part) } ?: false
            }
            val isOpenSnapping = memo {
                read(dragPoint)?.let { model.isOpenSnapping(it, constraints, pixelDensity, part) } ?: false
            }
            // A snap only matters if it flips the state: close while visible, or open while
            // hidden.
            val isSnapClose = isCloseSnapping && read(child.visibility)
            val isSnapOpen = isOpenSnapping && !read(child.visibility)

            when {
                // On finish, the child's visibility cell is updated through the closure.
                isSnapClose || isSnapOpen ->
                    animateChildVisibility(
                        model = model,
                        part = part,
                        currentUiVisibility = read(child.visibility),
                        constraints = constraints,
                        pixelDensity = pixelDensity,
                        onAnimationFinished = {
                            child.visibility.update(SplitCoreSlipChildDragLengthAnimationClosure1x1)
                        }
                    )
                // Already hidden and still in the close zone: report a fixed length of zero.
                isCloseSnapping -> {
                    // cursor close to min border or a required panel size
                    // hide the window since we snap to "close"
                    remember(Unit) { mutableStateOf(0.dp) }
                }
                else -> {
                    // free movement, animation is disabled
                    null
                }
            }
        }
        else -> null
    }
}

/**
 * Animates a part between its model length and 0dp: visible parts go from the length to 0, hidden
 * ones from 0 to the length. With no animation policy the callback runs at once and a state
 * holding the target is returned.
 */
@Composable
private fun ElnoviaContext.animateChildVisibility(
    model: SplitModel,
    part: SplitPart,
    currentUiVisibility: Boolean,
    constraints: Constraints,
    pixelDensity: Density,
    onAnimationFinished: () -> Unit = SplitCoreAnimateChildVisibilityClosure
): State<Dp>? {
    // The length comes from a reactive read of the model's state, so later state changes update
    // the target.
    val specDp = with(model) { read(state).partLength(part, constraints, pixelDensity) }
    val targetValue = when {
        currentUiVisibility -> 0.dp
        else -> specDp
    }
    return model.policy.animation?.let {
        val initialValue = when {
            currentUiVisibility -> specDp
            else -> 0.dp
        }
        // Set by the finished listener; the dispose closure receives it along with the callback.
        val animationFinished = remember(Unit) { mutableStateOf(false) }
        DisposableEffect(Unit) {
            SplitCoreAnimateChildVisibilityInvokeInlinedOnDisposeClosure2x1(animationFinished, onAnimationFinished)
        }
        // Keyed on currentUiVisibility, so a new animation starts only when that value changes.
        animateValueOnce(
            currentUiVisibility,
            initialValue = initialValue,
            targetValue = targetValue,
            typeConverter = Dp.VectorConverter,
            animationSpec = tween(durationMillis = it.duration, easing = it.easing),
            finishedListener = {
                animationFinished.value = true
                onAnimationFinished()
            }
        )
    } ?: run {
        // Runs during composition, on every pass of this branch.
        onAnimationFinished()
        // remember(Unit) keeps the first target, so later changes to the part length do not update
        // this state.
        remember(Unit) { mutableStateOf(targetValue) }
    }
}

/**
 * Column-resize cursor for HORIZONTAL splits, row-resize for VERTICAL.
 */
private fun SplitDirection.dragCursor(): PointerIcon {
    return if (SplitDirection.HORIZONTAL == this) {
        PointerIcon.ColResize
    } else {
        PointerIcon.RowResize
    }
}

/**
 * Adds two stretch actions under the context-actions key, one per direction along the split axis:
 * VERTICAL gives bottom and top, HORIZONTAL gives right and left.
 */
private fun FocusDataContext.registerStretchPanelActions(splitModel: SplitModel) {
    when (splitModel.direction) {
        SplitDirection.VERTICAL -> {
            put(
                CommonDataKeys.contextActions,
                moveSplitAction(splitModel, FleetActionIds.StretchViewToBottom.id, "Stretch Current View to Bottom", SplitMovementDiff)
            )
            put(
                CommonDataKeys.contextActions,
                moveSplitAction(splitModel, FleetActionIds.StretchViewToTop.id, "Stretch Current View to Top", -SplitMovementDiff)
            )
        }

        SplitDirection.HORIZONTAL -> {
            put(
                CommonDataKeys.contextActions,
                moveSplitAction(splitModel, FleetActionIds.StretchViewToRight.id, "Stretch Current View to Right", SplitMovementDiff)
            )
            put(
                CommonDataKeys.contextActions,
                moveSplitAction(splitModel, FleetActionIds.StretchViewToLeft.id, "Stretch Current View to Left", -SplitMovementDiff)
            )
        }
    }
}

/**
 * Wraps a callback that captures the model and the signed delta into an action with the given id
 * and display name.
 */
private fun moveSplitAction(splitModel: SplitModel, identifier: ActionId, name: String, delta: Dp): Action {
    return buildAction(identifier, name) {
        callback(SplitCoreMoveSplitActionClosure1x1(splitModel, delta))
    }
}
