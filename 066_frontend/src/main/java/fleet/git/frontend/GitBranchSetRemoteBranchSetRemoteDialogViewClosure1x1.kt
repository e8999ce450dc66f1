/*
 * Lays out one row: a drop-down of remotes bound to the selected-remote cell, shown only when
 * there are two or more remotes, then a branch-name text input bound to its own cell. All state,
 * the confirm handler and the focus requester come from the caller, and the class is invoked as a
 * composable lambda over a RowScope.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

internal class GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x1(
  private val remotes: List<String>,
  private val selectedRemote: StateCell<String>,
  private val branchNameState: StateCell<TextInputData>,
  private val onConfirm: HandlerScope.() -> Unit,
  private val inputFocusRequester: FocusRequester,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row scope must also be an ElnoviaContext, or this cast throws ClassCastException.
    with(row as ElnoviaContext) {
      // The remote picker is only shown when there is a choice to make
      if (remotes.size > 1) {
        dropDownList(remotes, selectedRemote)
        // The 4dp gap is added only with the drop-down, so a lone input has no leading space.
        Spacer(Modifier.width(4.dp))
      }
      // The focus requester lets the caller move keyboard focus into this input.
      textInput(
        textInputModel(branchNameState, onConfirm = GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x1x1(onConfirm)),
        Modifier.focusRequester(inputFocusRequester),
      )
    }
  }
}
