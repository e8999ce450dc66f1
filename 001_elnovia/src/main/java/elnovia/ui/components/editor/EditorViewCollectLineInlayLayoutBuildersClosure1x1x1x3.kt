/*
 * Composable closure that wraps one fold inlay in a modifier and then draws it. The fold's
 * focusable flag decides whether the wrapper joins focus handling. The drawing itself goes to
 * EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x3x1, which gets the same renderer and fold
 * inlay.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import andel.editor.EditorFocusPlace
import andel.lines.Inlay
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.foundation.nonFocusable
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.withModifier

internal class EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x3(
  private val foldInlay: FoldInlay,
  private val renderer: ElnoviaContext.(Inlay) -> Unit)  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // The modifier is chosen again on each invocation, so a change in the fold's focusable flag
    // takes effect on the next recomposition.
    boundary.withModifier(
      modifier =
      if (foldInlay.fold.focusable) {
        // focusable folds get a requester that survives recomposition
        Modifier
          .focusRequester(boundary.remember { FocusRequester() })
          .focusBindingGroup(EditorFocusPlace.Fold(foldInlay.fold))
      }
      else {
        // Folds that are not focusable get no requester and no focus binding group.
        Modifier.nonFocusable()
      },
      content = EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x3x1(renderer, foldInlay)
    )
  }
}
