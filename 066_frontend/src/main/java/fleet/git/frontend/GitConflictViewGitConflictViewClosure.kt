/*
 * Renders the inside of a box in the three-way git conflict view. First it emits an overlay host,
 * keyed by the interline host key, that holds the editor layout. Then, while this conflict's
 * mark-resolved popup is open, it emits a full-size box with that popup. The class holds the
 * view's state cells, editors, scroll states and sizes, and hands them to two nested content
 * closures when Compose invokes it. The popup box comes after the overlay host, so as a later Box
 * child it is drawn on top.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext

import com.jetbrains.rhizomedb.entity

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.overlay.OverlayHost
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.split.SplitState

/**
 * Every field is only forwarded to the nested closures, and none is read or changed here.
 */
internal class GitConflictViewGitConflictViewClosure(
  private val interlineHostKey: InterlineHostKey,
  private val leftMiddleSplitState: StateCell<SplitState>,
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
  private val middleRightSplitState: StateCell<SplitState>,
  private val middle: DiffSideEditor,
  private val right: DiffSideEditor,
  private val deltaPlaqueHeight: Dp,
) : @Composable (BoxScope) -> Unit {
  /**
   * When the box scope is not itself a context, ElnoviaContext.Root is used instead, so the nested
   * content always has a context receiver.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    // The scopes that the view-context layouts give their content are view contexts too.
    with(boxScope) { with((boxScope as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // interlineHostKey serves both as this host's key and as an argument of the inner content,
      // while deltaPlaqueHeight goes only to the popup content.
      OverlayHost(
        key = interlineHostKey,
        content = GitConflictViewGitConflictViewClosure1x1(
          leftMiddleSplitState,
          editorOffset,
          left,
          hscrolls,
          focusedElement,
          sidePadding,
          pluginScope,
          conflictDiff,
          stickyButtonsModifier,
          stickyButtonsOffset,
          resultFocusState,
          middleRightSplitState,
          middle,
          interlineHostKey,
          right,
        ),
      )
      // The mark-resolved popup of this view's conflict covers the whole box while it is open
      entity(GitConflictMarkResolvedPopup.conflictAttr, conflictDiff)?.takeIf { !it.closed }?.let { popup ->
        Box(
          modifier = Modifier.matchParentSize(),
          content = GitConflictViewGitConflictViewClosure1x2(pluginScope, popup, conflictDiff, deltaPlaqueHeight),
        )
      }
    } }
  }
}
