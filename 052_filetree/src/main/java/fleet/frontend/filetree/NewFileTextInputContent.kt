/*
 * Composes the new-file text input for a dialog by calling newFileTextInput inside a runtime scope
 * keyed 40; FileDialogTopColumn uses it.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class NewFileTextInputContent(private val dialog: FileDialogEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 40)
    context.newFileTextInput(dialog)
    Runtime.exitScope(context)
  }
}
