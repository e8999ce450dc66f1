/*
 * Builds Docker menu items: delete entries that run a caller's RPC only after a confirmation
 * dialog, and an inspect entry that opens the returned text as a local JSON document. Delete items
 * share one wrapper that gates the action on a suspend confirmation. The inspect item calls the
 * RPC first, then on success starts a saga in the plugin scope that creates the document inside a
 * change and navigates to it.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import andel.text.Text

import fleet.api.RpcResult
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.location
import fleet.docker.protocol.DockerError
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.createLocalDocument
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * Shown in the last focused window; yields true only when the chosen action's type is Confirm, so
 * Cancel gives false.
 */
private suspend fun confirmContainerDeletion(container: String): Boolean {
  return showAlertDialog("Delete Container", "Do you want to delete ‘$container’?",
                         lastFocusedWindow(), arrayOf(
      AlertDialogAction.Cancel(),
      AlertDialogAction.Confirm("Delete", dangerous = true)
    ))
    .type == AlertDialogActionType.Confirm
}

/**
 * Same dialog flow as container deletion, differing only in title and message.
 */
private suspend fun confirmImageDeletion(image: String): Boolean {
  return showAlertDialog("Delete Image", "Do you want to delete ‘$image’?",
                         lastFocusedWindow(), arrayOf(
      AlertDialogAction.Cancel(),
      AlertDialogAction.Confirm("Delete", dangerous = true),
    ))
    .type == AlertDialogActionType.Confirm
}

/**
 * The name is used only in the confirmation text; the action itself gets just the ActionContext.
 */
fun containerDeleteAction(containerName: String, action: suspend (ActionContext) -> RpcResult<Unit, DockerError>): DockerMenuItem {
  return deleteAction(action) {
    confirmContainerDeletion(containerName)
  }
}

fun imageDeleteAction(imageName: String, action: suspend (ActionContext) -> RpcResult<Unit, DockerError>): DockerMenuItem {
  return deleteAction(action) {
    confirmImageDeletion(imageName)
  }
}

// Runs the action only after the user confirms; a declined confirmation counts as success.
private fun deleteAction(action: suspend (ActionContext) -> RpcResult<Unit, DockerError>, confirmation: suspend () -> Boolean): DockerMenuItem {
  // When confirmed, the wrapped action's RpcResult is returned unchanged, so its errors reach the
  // caller.
  return DockerMenuItem.Action(DockerActionIds.Delete.id, "Delete", IconKeys.Delete,
                               DockerActionIds.Delete.id,
                               action = { actionContext ->
                                 if (confirmation())
                                   action(actionContext)
                                 else
                                   RpcResult.success(Unit)
                               })
}

context(elnoviaContext: ElnoviaContext)
@Composable
fun InspectAction(fileDisplayName: String, inspect: suspend () -> RpcResult<String, DockerError>): DockerMenuItem {
  // Read during composition because the click handler is not composable; the saga later runs in
  // this scope.
  val pluginScope = elnoviaContext.getCurrent(localPluginScope)
  return DockerMenuItem.Action(identifier = DockerActionIds.Inspect.id, name = "Inspect") { actionContext ->
    inspect().also { result ->
      if (result is RpcResult.Success) {
        saga(pluginScope) {
          // The document is created in a change first, so its location exists before navigate
          // reads it.
          val document = change {
            createLocalDocument(text = Text.fromString(result.value),
                                languageId = LanguageId("Json"),
                                mediaType = MediaType("text", "json"))
          }
          // For fileDisplayName "web" the tab is named "web.json", opened in the window the action
          // came from.
          navigate(
            document
              .location()
              .toNavigationParams(name = "$fileDisplayName.json"),
            showOpts = ShowOpts(window = actionContext.getWindowEntity())
          )
        }
      }
    }
  }
}
