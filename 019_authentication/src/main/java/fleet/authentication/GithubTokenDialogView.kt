/*
 * Renders the GitHub token dialog as Compose UI inside an ElnoviaContext. An outer column adds a
 * close action bound to the Cancel shortcut, dialog styling, default focus and padding. An inner
 * padded column gets its content from a separate closure object. The dialog's user data, the
 * plugin scope, the token state cell and a focus requester all pass into the closure objects that
 * build the content and handle clicks.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.layout.topDialog
import fleet.frontend.localPluginScope
import fleet.frontend.layout.DialogEntity

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

@Composable
fun ElnoviaContext.renderGithubTokenDialog(dialog: DialogEntity<GithubTokenDialogDataEntity>) {
  val dialogData = dialog.userEntity
  val pluginScope = localPluginScope.current
  val token = state(GithubTokenDialogViewRenderGithubTokenDialogTokenClosure)
  // Remembered so one requester survives recomposition; it goes both to defaultFocusOnEnter and to
  // the inner content, tying entry focus to that content.
  val tokenInputFocusRequester = remember { FocusRequester() }
  Column(
    Modifier
      .contextActions(
        buildAction(GithubTokenDialogActionIds.Close.id, "Close Dialog") {
          this.shortcut(CommonTrigger.Cancel)
          this.callback(GithubTokenDialogViewRenderGithubTokenDialogClosure1x1(dialogData, dialog))
        }
      )
      .topDialog()
      .defaultFocusOnEnter(tokenInputFocusRequester)
      .fillMaxWidth()
      .padding(12.dp),
    propagateMinConstraints = true,
  ) {
    val modifier = Modifier.fillMaxWidth().padding(12.dp)
    Column(
      modifier,
      propagateMinConstraints = true,
      content = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1(token, dialogData, pluginScope, dialog, tokenInputFocusRequester),
    )
  }
}
