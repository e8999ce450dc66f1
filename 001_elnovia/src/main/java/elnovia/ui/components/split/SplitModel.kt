/*
 * Turns a stored split state into pixel constraints and origins for the two children of a split,
 * and turns drag commands into new states. handle(command) only stores a pending command.
 * processCommands, run inside a ReadScope with the current constraints and density, applies that
 * command and then clears it. The policy decides which state kind is expected: PartPreserve pairs
 * with SplitState.Part, and Ratio pairs with SplitState.Ratio. Layout first derives a settled
 * length for each part, then overrides those lengths while length animations run. The snap
 * predicates report whether a drag position falls in a close zone or an open zone.
 */
package elnovia.ui.components.split

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified

import elnovia.ReadScope
import elnovia.StateCell

/**
 * Lays out the two parts of a split view and applies drag commands to [state]
 * according to the stretch [policy].
 */
class SplitModel internal constructor(
	val direction: SplitDirection,
	val policy: StretchPolicy,
	val options: SplitViewOptions,
	val state: StateCell<SplitState>,
	private val command: StateCell<SplitCommand?>,
) {
	/**
	 * Constraints and top-left origin for each child. The first child's origin is always zero, and
	 * the second child's origin follows the first child and the splitter.
	 */
	internal data class ChildrenLayout(
		val first: Part,
		val second: Part,
		) {
		internal data class Part(val constraints: Constraints, val origin: DpOffset)
	}

	/**
	 * Pins the length along the split axis to exactly length and leaves the cross axis as it is.
	 * For example, HORIZONTAL with length 120 gives minWidth = maxWidth = 120.
	 */
	private val withLength = { constraints: Constraints, length: Int ->
		when(direction) {
			SplitDirection.VERTICAL -> constraints.copy(
				minHeight = length, maxHeight = length,
			)
			SplitDirection.HORIZONTAL -> constraints.copy(
				minWidth = length, maxWidth = length,
			)
		}
	}

	/**
	 * Shifts both min and max along the split axis by delta, so one part absorbs the gap between
	 * the other part's settled length and its animated length.
	 */
	private val withDeltaLength = { constraints: Constraints, delta: Int ->
		when(direction) {
			SplitDirection.VERTICAL -> constraints.copy(
				minHeight = constraints.minHeight + delta,
				maxHeight = constraints.maxHeight + delta,
			)
			SplitDirection.HORIZONTAL -> constraints.copy(
				minWidth = constraints.minWidth + delta,
				maxWidth = constraints.maxWidth + delta,
			)
		}
	}

	// Coordinate of a drag position along the split axis
	private val dragCoordinate: (DpOffset) -> Dp = when(direction) {
		SplitDirection.VERTICAL -> { offset -> offset.y }
		SplitDirection.HORIZONTAL -> { offset -> offset.x }
	}

	/**
	 * Space shared by the two parts: the axis maximum minus the splitter. For example, maxWidth
	 * 1000 px at density 2 is 500dp, and with a 4dp splitter the result is 496dp. Unbounded
	 * constraints throw IllegalArgumentException.
	 */
	private fun maxLength(
		constraints: Constraints,
		density: Density
	): Dp {
		val maxLength = when(direction) {
			SplitDirection.HORIZONTAL -> constraints.maxWidth
			SplitDirection.VERTICAL -> constraints.maxHeight
		}
		require(maxLength != Constraints.Infinity) { "Cannot display a split in infinite constraints" }
		return with(density) { maxLength.toDp() } - options.splitterWidth
	}

	private fun coercePartLength(
		partLength: Dp,
		policy: StretchPolicy.PartPreserve,
		constraints: Constraints,
		density: Density,
	): Dp {
		// This is the largest length that still leaves the other part its minimum, floored at the
		// minimum. With max 496 and min 100 it is 396. With max 150 it would be 50, so it is
		// raised to 100 and the range collapses to exactly 100.
		val comparableMaxLength = (
			maxLength(constraints, density) - policy.minPartLength
		).coerceAtLeast(
			minimumValue = policy.minPartLength
		)
		return partLength.coerceIn(
			minimumValue = policy.minPartLength,
			maximumValue = comparableMaxLength.takeIf { it >= policy.minPartLength }
		)
	}

	// The share of part is kept at least its own minimum and at most what the other part's minimum leaves.
	private fun coerce(
		ratio: Float,
		policy: StretchPolicy.Ratio,
		part: SplitPart,
	): Float {
		val least = policy.minRatioOf(part)
		val other = policy.minRatioOf(if (part == SplitPart.FIRST) SplitPart.SECOND else SplitPart.FIRST)
		// maxOf keeps the upper bound from dropping below the lower bound when the two minimums
		// sum above 1. With least 0.2 and other 0.3, the range is [0.2, 0.7], so 0.9 becomes 0.7.
		// With 0.6 and 0.6, the ratio is pinned at 0.6.
		return ratio.coerceIn(least, maxOf(least, 1f - other))
	}

	/**
	 * For PartPreserve, the preserved part uses its stored length, or the initial length when
	 * null, capped by coerceAtMostMax; the other part gets the remainder of maxLength. For Ratio,
	 * SECOND uses 1 - ratio. For example, ratio 0.3 over 496dp gives 148.8dp and 347.2dp. A state
	 * of the wrong kind throws IllegalStateException.
	 */
	internal fun SplitState.partLength(
		part: SplitPart,
		constraints: Constraints,
		density: Density,
	): Dp = when {
		policy is StretchPolicy.PartPreserve && this is SplitState.Part -> {
			val calculated = when (part) {
				policy.preservePart -> policy.coerceAtMostMax(partLength ?: policy.initialPartLength)
				else -> maxLength(constraints, density) - policy.coerceAtMostMax(partLength ?: policy.initialPartLength)
			}
			coercePartLength(calculated, policy, constraints, density)
		}
		policy is StretchPolicy.Ratio && this is SplitState.Ratio -> {
			val coercedRatio = coerce(
				when(part) {
					SplitPart.FIRST -> ratio
					SplitPart.SECOND -> 1 - ratio
				},
				policy,
				part,
			)
			maxLength(constraints, density) * coercedRatio
		}
		else -> error("state does not correspond stretch policy")
	}

	/**
	 * Pixel size of one part: the rounded part length along the axis and the full cross-axis
	 * maximum, which must be bounded.
	 */
	internal fun ReadScope.pictureSizeFor(
		part: SplitPart,
		constraints: Constraints,
		density: Density,
	): IntSize {
		val partLength = with(density) {
			state.read().partLength(
				part, constraints, density
			).roundToPx()
		}
		return when(direction) {
			SplitDirection.HORIZONTAL -> {
				require(constraints.maxHeight != Constraints.Infinity)
				IntSize(
					width = partLength,
					height = constraints.maxHeight
				)
			}
			SplitDirection.VERTICAL -> {
				require(constraints.maxWidth != Constraints.Infinity)
				IntSize(
					height = partLength,
					width = constraints.maxWidth
				)
			}
		}
	}

	/**
	 * Padding is applied only along the split axis, widening the splitter's hit area in the drag
	 * direction.
	 */
	internal val splitterHitBoxTolerance: PaddingValues
		get() = when(direction) {
			SplitDirection.HORIZONTAL -> PaddingValues(
				horizontal = options.splitterHitBoxTolerance,
			)
			SplitDirection.VERTICAL -> PaddingValues(
				vertical = options.splitterHitBoxTolerance
			)
		}

	/**
	 * Under PartPreserve, only the preserved part can snap, and only if its snap setting allows
	 * it.
	 */
	internal fun isSnapActiveFor(part: SplitPart): Boolean = when(policy) {
		is StretchPolicy.PartPreserve ->
			policy.snap.isAllowed(part) && part == policy.preservePart
		is StretchPolicy.Ratio -> policy.snap.isAllowed(part)
	}

	/**
	 * The close zone for PartPreserve is the edge of the preserved part, within minPartLength *
	 * snap.ratio of that edge. For example, with min 100 and ratio 0.5, FIRST closes below 50 and
	 * SECOND closes above maxLength - 50. The part argument matters only under Ratio.
	 */
	internal fun isCloseSnapping(
		position: DpOffset, constraints: Constraints, density: Density, part: SplitPart,
	): Boolean = when {
		policy is StretchPolicy.PartPreserve && policy.snap is StretchPolicy.Snap.Active -> {
			when(policy.preservePart) {
				SplitPart.FIRST -> this.dragCoordinate(position) < (
					policy.minPartLength * policy.snap.ratio
				)
				SplitPart.SECOND -> {
					val targetRadius = policy.minPartLength*policy.snap.ratio
					this.dragCoordinate(position) > maxLength(
						constraints, density
					) - targetRadius
				}
			}
		}
		policy is StretchPolicy.Ratio && policy.snap is StretchPolicy.Snap.Active -> {
			// The drag coordinate is converted to the first part's share, so SECOND compares the
			// complementary share.
			val proposedRatio = this.dragCoordinate(position) / maxLength(constraints, density)
			val comparableRatio = policy.minRatioOf(part) * policy.snap.ratio
			when(part) {
				SplitPart.FIRST -> proposedRatio < comparableRatio
				SplitPart.SECOND -> 1 - proposedRatio < comparableRatio
			}
		}
		else -> false
	}

	/**
	 * The open zone lies between the close threshold and the part's minimum. With min 100 and snap
	 * ratio 0.5, coordinate 70 is open, while 40 is close and so reports false here.
	 */
	internal fun isOpenSnapping(
		position: DpOffset, constraints: Constraints, density: Density, part: SplitPart,
	): Boolean = if(isCloseSnapping(position, constraints, density, part)) false else {
		when {
			policy is StretchPolicy.PartPreserve && policy.snap is StretchPolicy.Snap.Active -> {
				when(policy.preservePart) {
					SplitPart.FIRST -> this.dragCoordinate(position) < policy.minPartLength
					SplitPart.SECOND -> {
						this.dragCoordinate(position) > maxLength(constraints, density) - policy.minPartLength
					}
				}
			}
			this.policy is StretchPolicy.Ratio && this.policy.snap is StretchPolicy.Snap.Active -> {
				val proposedRatio = this.dragCoordinate(position) / maxLength(constraints, density)
				val comparableRatio = this.policy.minRatioOf(part)
				when(part) {
					SplitPart.FIRST -> proposedRatio < comparableRatio
					SplitPart.SECOND -> 1 - proposedRatio < comparableRatio
				}
			}
			else -> false
		}
	}

	/**
	 * Computes constraints and origins of both children, taking running
	 * length animations and the first part's visibility into account.
	 */
	internal fun ReadScope.childrenLayout(
		constraints: Constraints, density: Density,
		firstVisibility: StateCell<Boolean>?,
		firstAnimatedLength: State<Dp>?,
		secondAnimatedLength: State<Dp>?,
	): ChildrenLayout {
		// The settled constraints come from the state alone; they are used when at most one
		// animation runs.
		val (
			firstConstraints, secondConstraints,
			) = childConstraints(constraints, density)

		val (
			firstChildConstraints,
			secondChildConstraints,
		) = when {
			firstAnimatedLength != null && secondAnimatedLength != null -> when {
				// When both parts animate, one child takes all of the constraints and the other
				// collapses to 0x0. The first child takes all only when firstVisibility is present
				// and true; a null visibility hands everything to the second child.
				firstVisibility != null && firstVisibility.read() -> constraints to Constraints.fixed(width = 0, height = 0)

				else -> Constraints.fixed(
					width = 0, height = 0,
				) to constraints
			}

			// The first child takes its animated length, and the second child shifts by the
			// difference so their sum still fills the space. Settled 200dp and animated 150dp give
			// a delta of 50dp, so the second child grows by 50dp in pixels.
			firstAnimatedLength != null -> {
				val delta = state.read().partLength(
					SplitPart.FIRST, constraints, density
				) - firstAnimatedLength.value

				withLength(firstConstraints, with(density) { firstAnimatedLength.value.roundToPx() }) to
					withDeltaLength(secondConstraints, with(density) { delta.roundToPx() })
			}

			// This mirrors the first-part case with the roles of the two parts swapped.
			secondAnimatedLength != null -> {
				val delta = state.read().partLength(
					SplitPart.SECOND, constraints, density
				) - secondAnimatedLength.value
				withDeltaLength(firstConstraints, with(density) { delta.roundToPx() }) to
					withLength(secondConstraints, with(density) { secondAnimatedLength.value.roundToPx() })
			}
			else -> firstConstraints to secondConstraints
		}
		// The second child's origin is read from the first child's final constraints, so an
		// animated first length moves the second child as well.
		return ChildrenLayout(
			first = ChildrenLayout.Part(firstChildConstraints, DpOffset.Zero),
			second = ChildrenLayout.Part(
				constraints = secondChildConstraints, origin = when(direction) {
					SplitDirection.HORIZONTAL -> DpOffset(
						x = with(density) { firstChildConstraints.maxWidth.toDp() } + options.splitterWidth,
						y = 0.dp
					)
					SplitDirection.VERTICAL -> DpOffset(
						x = 0.dp,
						y = with(density) { firstChildConstraints.maxHeight.toDp() } + options.splitterWidth
					)
				}
			),
		)
	}

	/**
	 * Both lengths come from partLength and are rounded to pixels, with negatives clamped to 0.
	 * The cross axis copies the incoming constraints.
	 */
	private fun ReadScope.childConstraints(
		constraints: Constraints, density: Density,
	): Pair<Constraints, Constraints> {
		val firstLength = with(density) {
			state.read().partLength(
				SplitPart.FIRST, constraints, density
			).roundToPx()
		}
		val secondLength = with(density) {
			state.read().partLength(
				SplitPart.SECOND, constraints, density
			).roundToPx()
		}
		return when(direction) {
			SplitDirection.HORIZONTAL -> Pair(
				Constraints(
					minWidth = firstLength.coerceAtLeast(0),
					maxWidth = firstLength.coerceAtLeast(0),
					minHeight = constraints.minHeight,
					maxHeight = constraints.maxHeight
				),
				Constraints(
					minWidth = secondLength.coerceAtLeast(0),
					maxWidth = secondLength.coerceAtLeast(0),
					minHeight = constraints.minHeight,
					maxHeight = constraints.maxHeight
				)
			)
			SplitDirection.VERTICAL -> Pair(
				Constraints(
					minWidth = constraints.minWidth,
					maxWidth = constraints.maxWidth,
					minHeight = firstLength.coerceAtLeast(0),
					maxHeight = firstLength.coerceAtLeast(0)
				),
				Constraints(
					minWidth = constraints.minWidth,
					maxWidth = constraints.maxWidth,
					minHeight = secondLength.coerceAtLeast(0),
					maxHeight = secondLength.coerceAtLeast(0)
				)
			)
		}
	}

	internal fun handle(command: SplitCommand) {
		// A newer command replaces one that has not yet been processed.
		this.command.update { command }
	}

	internal fun ReadScope.processCommands(
		constraints: Constraints, density: Density,
	) {
		// Commands wait until constraints and density are known, because drag targets depend on
		// maxLength. Clearing the cell afterwards means each command is applied once.
		val command = this@SplitModel.command.read() ?: return
		handle(command, constraints, density)
		this@SplitModel.command.update { null }
	}

	/**
	 * The current state is cast to the kind the policy expects, so a mismatched state throws
	 * ClassCastException.
	 */
	internal fun handle(command: SplitCommand, constraints: Constraints, density: Density) {
		when(command) {
			is SplitCommand.DragBy -> when(policy) {
				is StretchPolicy.PartPreserve -> state.update {
					partPreserveDragBy(
						part = it as SplitState.Part,
						delta = command.delta,
						constraints = constraints,
						density = density,
						policy = policy,
					)
				}
				is StretchPolicy.Ratio -> state.update {
					ratioDragBy(
						it as SplitState.Ratio,
						command.delta,
						constraints, density,
						policy,
					)
				}

			}
			is SplitCommand.DragTo -> when(policy) {
				is StretchPolicy.PartPreserve -> state.update {
					partPreserveDragTo(
						part = it as SplitState.Part,
						coordinate = dragCoordinate(command.position),
						constraints = constraints,
						density = density,
						policy = policy,
					)
				}
				is StretchPolicy.Ratio -> state.update {
					ratioDragTo(
						part = it as SplitState.Ratio,
						coordinate = dragCoordinate(command.position),
						constraints = constraints,
						density = density,
						policy = policy,
					)
				}
			}
		}
	}

	/**
	 * Converts a relative drag into an absolute splitter position: the current first length plus
	 * delta. For example, 200dp plus -30dp becomes a drag to 170dp.
	 */
	private fun partPreserveDragBy(
		part: SplitState.Part,
		delta: Dp,
		constraints: Constraints,
		density: Density,
		policy: StretchPolicy.PartPreserve,
	): SplitState = partPreserveDragTo(
		part, part.partLength(SplitPart.FIRST, constraints, density) + delta,
		constraints, density,policy
	)

	private fun ratioDragBy(
		part: SplitState.Ratio,
		delta: Dp,
		constraints: Constraints,
		density: Density,
		policy: StretchPolicy.Ratio,
	): SplitState= ratioDragTo(
		part, part.partLength(SplitPart.FIRST, constraints, density) + delta,
		constraints, density, policy
	)

	/**
	 * The coordinate is the first part's length. It is clamped so that both parts keep
	 * minPartLength, then limited by maxPartLength. The result is stored as the preserved part's
	 * length, which for SECOND is the remainder. With max 496, min 100 and coordinate 450, the
	 * clamped value is 396, and preserving SECOND stores 100.
	 */
	private fun partPreserveDragTo(
		part: SplitState.Part,
		coordinate: Dp,
		constraints: Constraints,
		density: Density,
		policy: StretchPolicy.PartPreserve,
	): SplitState {
		val clamped = coordinate.coerceIn(
			policy.minPartLength,
			(maxLength(constraints, density) - policy.minPartLength)
				.coerceAtLeast(minimumValue = policy.minPartLength)
		)
		// A preserved part with a greatest length never grows past it.
		val firstPartLength = when {
			// An unspecified maxPartLength means there is no upper limit.
			!policy.maxPartLength.isSpecified -> clamped
			// When SECOND is preserved, the first length must stay at least maxLength -
			// maxPartLength so that the second part stays at or below its maximum.
			policy.preservePart == SplitPart.FIRST -> clamped.coerceAtMost(policy.maxPartLength)
			else -> clamped.coerceAtLeast(maxLength(constraints, density) - policy.maxPartLength)
		}
		return when(policy.preservePart) {
			SplitPart.FIRST -> part.copy(partLength = firstPartLength)
			SplitPart.SECOND -> part.copy(
				partLength = maxLength(constraints, density) - firstPartLength
			)
		}
	}

	/**
	 * The position becomes the first part's share. For example, 124dp over 496dp gives 0.25, which
	 * is then kept within both parts' minimum ratios.
	 */
	private fun ratioDragTo(
		part: SplitState.Ratio,
		coordinate: Dp,
		constraints: Constraints,
		density: Density,
		policy: StretchPolicy.Ratio,
	): SplitState = part.copy(
		ratio = coerce(coordinate / maxLength(constraints, density), policy, SplitPart.FIRST)
	)
}
