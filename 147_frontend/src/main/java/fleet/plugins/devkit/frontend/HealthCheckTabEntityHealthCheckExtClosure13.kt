/*
 * Composable renderer for a document entity in the health check tab. It keeps the common
 * four-parameter shape and passes just the document to documentEntityView on the context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure13 : @Composable (ElnoviaContext, DocumentEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        documentEntity: DocumentEntity,
        model: TreeModel<Any>,
        entity: HealthCheckTabEntity
    ) {
        context.documentEntityView(documentEntity)
    }
}
