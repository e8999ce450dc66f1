/*
 * Renders a dialog whose data is an UnresolvedSymbolDialogDataEntity by calling
 * unresolvedSymbolDialogView on the ElnoviaContext with the dialog entity. The RenderOptions
 * argument fits the function type but is never read.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.documentation.UnresolvedSymbolDialogDataEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal object DocumentationViewDocumentationPopupViewClosure4 : @Composable (ElnoviaContext, DialogEntity<UnresolvedSymbolDialogDataEntity>, RenderOptions) -> Unit {
  @Composable
  override fun invoke(dialogRenderer: ElnoviaContext, entity: DialogEntity<UnresolvedSymbolDialogDataEntity>, options: RenderOptions) {
    dialogRenderer.unresolvedSymbolDialogView(entity)
  }

}
