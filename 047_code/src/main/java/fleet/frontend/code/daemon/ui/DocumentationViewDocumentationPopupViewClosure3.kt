/*
 * Renders the unresolved-symbol dialog view for a dialog entity between a matching enter and exit
 * of a runtime scope. The focus requester is accepted so the object fits its three-argument
 * function type.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity
import elnovia.ElnoviaContext

internal object DocumentationViewDocumentationPopupViewClosure3 :
  (ElnoviaContext, UnresolvedSymbolDialogEntity, FocusRequester) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    entity: UnresolvedSymbolDialogEntity,
    focusRequester: FocusRequester,
  ) {
    elnovia.impl.Runtime.enterScope(context, 272)
    context.unresolvedSymbolDialogView(entity)
    elnovia.impl.Runtime.exitScope(context)
  }
}
