/*
 * Renders a keyboard-interactive dialog entity as a top dialog with a header, an optional
 * instruction and one text input per prompt, each backed by a state cell. Confirming any input
 * gathers every cell's current text in prompt order, completes the dialog's deferred with that
 * list, and then closes the dialog inside a saga launched on the plugin scope.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.entityRenderer
import fleet.frontend.layout.closeDialog
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.scope
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * Registers this view as the renderer for KeyboardInteractiveDialog entities; the focus requester
 * passed in is ignored.
 */
fun ContributionScope.keyboardInteractiveDialogView() =
  entityRenderer(KeyboardInteractiveDialog::class) { it: KeyboardInteractiveDialog, _: FocusRequester ->
    keyboardInteractiveDialogView(it)
  }

@Composable
fun ElnoviaContext.keyboardInteractiveDialogView(dialog: KeyboardInteractiveDialog) {
  // The plugin scope is captured here, during composition, so the confirm callback can launch its
  // saga later.
  val pluginScope = this.getCurrent(localPluginScope)
  // a stable list of cells (one per prompt) keeping entered values across recompositions
  val cells = dialog.prompts.indices.map {
    // An input is masked wherever echo is false for the same index, so echo needs at least as many
    // entries as there are prompts.
    state { createTextInputData("", masked = !dialog.echo[it]) }
  }
  Column(modifier = Modifier.topDialog().padding(horizontal = 12.dp, vertical = 12.dp).fillMaxWidth(),
         propagateMinConstraints = true) {
    // A null or blank name falls back to the generic title.
    UiText((dialog.name?.takeIf { it.isNotBlank() } ?: "Interaction required"), style = TextStyleKeys.header2)
    dialog.instruction?.takeIf { it.isNotBlank() }?.let {
      Spacer(Modifier.height(8.dp))
      UiText(it, paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
    for ((index, prompt) in dialog.prompts.withIndex()) {
      // Keying the scope by index ties each prompt's content to its position in the list.
      scope(index) {
        Spacer(Modifier.height(8.dp))
        UiText(prompt)
        Spacer(Modifier.height(4.dp))
        textInput(textInputModel(cells[index],
                                 onConfirm = { _ ->
                                   pluginScope.saga {
                                     // Cells are read non-reactively, which takes a snapshot
                                     // without subscribing. For example, two prompts answered "a"
                                     // and "b" complete the deferred with ["a", "b"].
                                     dialog.deferred.complete(cells.map { it.readNonReactive().content })
                                     change { closeDialog(dialog) }
                                   }
                                 }))
      }
    }
    Spacer(Modifier.height(16.dp))
    // The button row receives the same plugin scope, dialog and cells as the inputs.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
        content = KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x5(pluginScope, dialog, cells))
  }
}
