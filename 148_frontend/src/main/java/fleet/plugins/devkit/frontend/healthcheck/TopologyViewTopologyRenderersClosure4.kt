package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.common.topology.ContractIndexEntry
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

// Health check renderer for contract entries; the tab entity is not used.
internal object TopologyViewTopologyRenderersClosure4 : @Composable (ElnoviaContext, ContractIndexEntry, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    /**
     * The tab entity is accepted only so this object matches the shared four-argument renderer
     * signature; dropping it would break that type.
     */
    @Composable override fun invoke(context: ElnoviaContext, entry: ContractIndexEntry, tree: TreeModel<Any>, entity: HealthCheckTabEntity) {
        context.contractDetails(entry, tree)
    }
}
