/*
 * Composable renderer for a client connection in the health check tab. It follows the shared
 * context, item, tree model and tab parameter shape, and passes only the connection to
 * clientConnectionView.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.ClientConnectionEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure12 : @Composable (ElnoviaContext, ClientConnectionEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        clientConnectionEntity: ClientConnectionEntity,
        model: TreeModel<Any>,
        entity: HealthCheckTabEntity
    ) {
        context.clientConnectionView(clientConnectionEntity)
    }
}
