/*
 * Renders the documentation view for a tooltip entity, passing true as its second argument,
 * between a matching enter and exit of a runtime scope on the same context.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.documentation.DocumentationTooltipEntity
import elnovia.ElnoviaContext

internal object DocumentationViewDocumentationPopupViewClosure2x1 :
  @Composable (ElnoviaContext, DocumentationTooltipEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: DocumentationTooltipEntity) {
    elnovia.impl.Runtime.enterScope(context, 271)
    context.documentationView(entity, true)
    elnovia.impl.Runtime.exitScope(context)
  }
}
