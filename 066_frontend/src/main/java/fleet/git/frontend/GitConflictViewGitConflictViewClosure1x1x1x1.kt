/*
 * Draws the left column of a three-side conflict view. It shows a spacer of editorOffset height,
 * then the left diff side editor with its gutter on the right, then the accept buttons for
 * ThreeSideDiffSide.LEFT, all inside one auto-sized box. Every value arrives through the
 * constructor, and the focusedElement and resultFocusState cells are handed on so this column
 * shares focus state with the rest of the view.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.diff.common.ThreeSideDiffSide
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.diff.frontend.diffSideEditorView
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Holds the values captured from the enclosing view. hscrolls carries one scroll state per side,
 * and only its first element is used here.
 */
internal class GitConflictViewGitConflictViewClosure1x1x1x1(
  private val editorOffset: Dp,
  private val left: DiffSideEditor,
  private val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
  private val focusedElement: StateCell<DeltasViewFocus?>,
  private val sidePadding: Dp,
  private val pluginScope: PluginScope,
  private val conflictDiff: GitConflictDiffEntity,
  private val stickyButtonsModifier: Modifier,
  private val stickyButtonsOffset: Int,
  private val resultFocusState: StateCell<ResultEditorFocus>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(firstScope: ElnoviaContext) {
    firstScope.Box(
      autoSize = true,
    ) {
      // The column scope is cast to ElnoviaContext for its children; that cast throws
      // ClassCastException if the scope is not a view context.
      Column(
        modifier = Modifier.fillMaxSize(),
      ) {
        (this as ElnoviaContext).Spacer(modifier = Modifier.height(editorOffset))

        (this as ElnoviaContext).diffSideEditorView(
          diffSide = left,
          gutterSide = GutterSide.Right,
          hScroll = hscrolls.first,
          focusedElement = focusedElement,
          padding = sidePadding,
          editorWithGutterBuilder = { data, model, side, extender ->
            editorWithGutterView(
              data = data,
              model = model,
              side = side,
              gutterExtenderProvider = extender
            )
          },
        )
      }

      // The button group receives the box scope itself, the sticky modifier and column offset, and
      // a side label computed from the conflict's repository.
      AcceptButtons(
        scope = this,
        pluginScope = pluginScope,
        conflictDiff = conflictDiff,
        diffSide = ThreeSideDiffSide.LEFT,
        buttonModifier = stickyButtonsModifier,
        baseButtonColumnOffset = stickyButtonsOffset,
        sideLabel = ourSideLabel(conflictDiff.conflict.repository),
        resultFocusState = resultFocusState,
      )
    }
  }
}
