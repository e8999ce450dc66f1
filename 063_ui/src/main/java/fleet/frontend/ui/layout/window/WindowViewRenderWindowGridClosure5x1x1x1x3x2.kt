/*
 * Renders the window's panel grid as nested splits. An outer horizontal split puts the right panel
 * second. Its first part is a vertical split with main content above the bottom panel, which
 * WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x1x2 draws from the visibility cell, drag-and-drop
 * flags and content lambdas passed to it. When panelsPreserveSplitterKey is set, both splits keep
 * the splitter for their second part and the right panel is padded by islandSplitterWidth.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.IslandsLayoutKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.partPreserveSplitView
import elnovia.ui.withModifier

/**
 * The nullable split length cells are handed unchanged to splitLength of the matching split.
 */
internal class WindowViewRenderWindowGridClosure5x1x1x1x3x2(
	private val rightSplitLength: StateCell<Dp?>?,
	private val isMainUnderDnD: State<Boolean>,
	private val isBottomUnderDnD: State<Boolean>,
	private val bottomSplitLength: StateCell<Dp?>?,
	private val main: @Composable ElnoviaContext.() -> Unit,
	private val isBottomVisible: StateCell<Boolean>,
	private val bottom: @Composable ElnoviaContext.(SplitModel) -> Unit,
	private val isRightVisible: StateCell<Boolean>,
	private val isRightUnderDnD: State<Boolean>,
	private val right: @Composable ElnoviaContext.(SplitModel) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

	@Composable
	override fun invoke(context: ElnoviaContext) {
		// The right part keeps its length when the window resizes. It starts at 360 dp and cannot
		// shrink below 200 dp.
		context.partPreserveSplitView(
			direction = SplitDirection.HORIZONTAL,
			stretchPolicy = StretchPolicy.PartPreserve(
				preservePart = SplitPart.SECOND,
				initialPartLength = 360.dp,
				minPartLength = 200.dp,
				animation = SplitAnimation(),
			),
			// With preserved splitters the second part is constrained
			options = context.islandSplitViewOptions().let {
				when {
					IslandsLayoutKeys.panelsPreserveSplitterKey.current -> it.copy(preserveSplitterForParts = setOf(SplitPart.SECOND))
					else -> it
				}
			},
			splitLength = rightSplitLength,
		) { rightSplitModel ->
			first(
				shape = when {
					// The left part drops to square corners while main or bottom is a
					// drag-and-drop target, and otherwise uses islandSplitPanelShape.
					isMainUnderDnD.value || isBottomUnderDnD.value -> RectangleShape
					else -> islandSplitPanelShape
				},
			) {
				// In the inner split the bottom panel is the preserved part, starting at 300 dp
				// with a 200 dp minimum.
				partPreserveSplitView(
					direction = SplitDirection.VERTICAL,
					stretchPolicy = StretchPolicy.PartPreserve(
						preservePart = SplitPart.SECOND,
						initialPartLength = 300.dp,
						minPartLength = 200.dp,
						animation = SplitAnimation(),
					),
					options = islandSplitViewOptions().let {
						when {
							IslandsLayoutKeys.panelsPreserveSplitterKey.current -> it.copy(preserveSplitterForParts = setOf(SplitPart.SECOND))
							else -> it
						}
					},
					splitLength = bottomSplitLength,
					content = WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x1x2(
						isMainUnderDnD,
						main,
						isBottomVisible,
						isBottomUnderDnD,
						bottom
					),
				)
			}
			// isRightVisible decides whether the right part is shown.
			second(
				visibility = isRightVisible,
				shape = when {
					isRightUnderDnD.value -> RectangleShape
					else -> islandSplitPanelShape
				}
			) {
				withModifier(
					// Reserve the splitter width below the right panel when splitters are preserved
					Modifier.let {
						when {
							IslandsLayoutKeys.panelsPreserveSplitterKey.current -> it.padding(bottom = islandSplitterWidth)
							else -> it
						}
					}
				) {
					// The right panel gets the outer split's model, so it works on the main/right
					// split.
					right(rightSplitModel)
				}
			}
		}
	}
}
