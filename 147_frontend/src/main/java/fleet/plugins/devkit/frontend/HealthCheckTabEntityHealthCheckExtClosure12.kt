package fleet.plugins.devkit.frontend

import fleet.common.topology.ClientConnectionEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Renders a client connection node; the tree model and tab entity are ignored, matching the common
 * four-argument renderer shape.
 */
internal object HealthCheckTabEntityHealthCheckExtClosure12 : (ElnoviaContext, ClientConnectionEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    override fun invoke(
        context: ElnoviaContext,
        clientConnectionEntity: ClientConnectionEntity,
        model: TreeModel<Any>,
        entity: HealthCheckTabEntity
    ) {
        context.clientConnectionView(clientConnectionEntity)
    }
}
