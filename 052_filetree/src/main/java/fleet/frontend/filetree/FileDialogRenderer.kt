/*
 * Renders a file dialog entity by calling the context's fileDialog inside a runtime scope keyed
 * 11.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object FileDialogRenderer : @Composable (ElnoviaContext, DialogEntity<FileDialogEntity>, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: DialogEntity<FileDialogEntity>, options: RenderOptions) {
    // The enterScope and exitScope pair brackets the fileDialog call, so keep them balanced around
    // any content added here.
    Runtime.enterScope(context, 11)
    context.fileDialog(entity)
    Runtime.exitScope(context)
  }
}
