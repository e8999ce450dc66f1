/*
 * Asks for a git author name and email, applies them and then commits. showSetUserDialog creates
 * one modal dialog entity for the given repositories and shows it in the last focused window.
 * setUserDialogView holds the name, email, set-globally and focus state, and its confirmation
 * handler either moves focus to the first empty field or calls setUserAndCommit. setUserAndCommit
 * runs as a saga: it writes the user, commits the repositories it can resolve, then closes the
 * dialog.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.git.protocol.VcsAuthor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.ui.events.HandlerScope

fun ChangeScope.showSetUserDialog(repositories: List<FileAddress>) {
  val dialog = new(GitSetUserDialogEntity::class) {
    // multiple repositories can require setting user
    // we're only showing a single dialog and commit to all
    this.repositories = repositories
    focusPolicy = DialogFocusPolicy.MODAL
    // close the dialog on cancel
    closeOn = enumSetOf(CloseOn.CANCEL)
  }
  val window = lastFocusedWindow().layout()
  showDialog(window, dialog)
}

@Composable
fun ElnoviaContext.setUserDialogView(pluginScope: PluginScope, dialog: GitSetUserDialogEntity) {
  val nameInput: StateCell<TextInputData> = state(GitSetUserDialogSetUserDialogViewNameInputClosure)
  val emailInput: StateCell<TextInputData> = state(GitSetUserDialogSetUserDialogViewEmailInputClosure)
  // set globally by default only if there's more than one repository to commit to
  val setGloballyState: StateCell<Boolean> = state { dialog.repositories.size > 1 }
  // 1 focuses the name input, 2 the email input
  val focused: StateCell<Int> = state {
    // An empty name puts initial focus on the name field; a prefilled name sends it to the email
    // field.
    if (nameInput.readNonReactive().content.isEmpty()) 1 else 2
  }

  // The argument is ignored; fields are read without subscribing, name is checked before email,
  // and only when both are non-empty does the commit start.
  val confirmationHandler: HandlerScope.(String) -> Unit = { _ ->
    val name: String = nameInput.readNonReactive().content
    val email: String = emailInput.readNonReactive().content
    if (name.isEmpty()) {
      focused.set(1)
    } else if (email.isEmpty()) {
      focused.set(2)
    } else {
      setUserAndCommit(pluginScope, name, email, setGloballyState.readNonReactive(), dialog)
    }
  }

  Column(
    Modifier
      .topDialog()
      .padding(horizontal = 12.dp, vertical = 12.dp),
    focusable = true,
    content = GitSetUserDialogSetUserDialogViewClosure(nameInput, confirmationHandler, emailInput,
                                                       setGloballyState, pluginScope, dialog, focused)
  )
}

internal fun setUserAndCommit(pluginScope: PluginScope, name: String, email: String, setGlobally: Boolean, dialog: GitSetUserDialogEntity) {
  pluginScope.saga(dialog) {
    val user = VcsAuthor(name, email)
    if (setGlobally) {
      // Global setting is done once per host, so three repositories on two hosts give two calls.
      dialog.repositories
        .map { it.hostId }
        .distinct()
        .forEach { hostId -> hostId.setGitUserGlobally(user) }
    }
    else {
      dialog.repositories.forEach { repository -> setGitUser(user, repository) }
    }

    // Repositories that cannot be resolved are left out of the commit.
    val repositories: List<RepositoryEntity> = dialog.repositories.mapNotNull { it.findRepository() }
    pluginScope.doCommit(repositories)

    // Closing comes last, so the dialog stays open until the user is set and the commit has been
    // started.
    change {
      closeDialog(dialog)
    }
  }
}
