/*
 * Composable renderer for a host in the health check tab. It passes the host and the tree model to
 * hostView on the context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.HostEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure2 : @Composable (ElnoviaContext, HostEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        hostEntity: HostEntity,
        treeModel: TreeModel<Any>,
        entity: HealthCheckTabEntity
    ) {
        context.hostView(hostEntity, treeModel)
    }
}
