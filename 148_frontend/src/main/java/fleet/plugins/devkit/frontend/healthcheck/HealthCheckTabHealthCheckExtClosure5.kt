/*
 * Renders a document entity's view as a four-argument composable object; only the document entity
 * is forwarded to the context, not the model or tab.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabHealthCheckExtClosure5 :
  @Composable (ElnoviaContext, DocumentEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, documentEntity: DocumentEntity, model: TreeModel<Any>, entity: HealthCheckTabEntity) {
    context.documentEntityView(documentEntity)
  }
}
