/*
 * Composable renderer for a legacy service provider in the health check tab. Of the renderers
 * here, only this one forwards the item, the tree model and the tab entity together, to
 * serviceProviderView.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.LegacyServiceProviderEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure3 : @Composable (ElnoviaContext, LegacyServiceProviderEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        provider: LegacyServiceProviderEntity,
        treeModel: TreeModel<Any>,
        healthCheckTab: HealthCheckTabEntity
    ) {
        context.serviceProviderView(provider, treeModel, healthCheckTab)
    }
}
