/*
 * Renders a column body with one vertically centered row for each matched visible TCP proxy
 * entity, handing each row's content to a closure built from that entity.
 */
package fleet.plugins.network.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import fleet.kernel.rete.each
import fleet.kernel.rete.matches
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity
import androidx.compose.runtime.key

internal object NetworkDashboardViewRenderNetworkDashboardViewClosure : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        // One row per visible TCP proxy, each in a scope keyed by its entity
        for (entity in each(VisibleTcpProxyEntity).matches()) {
            // Keying by entity keeps each row's composition state tied to its proxy when entities
            // are added, removed or reordered.
            key(entity) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    content = NetworkDashboardViewRenderNetworkDashboardViewClosure1x1x1(entity)
                )
            }
        }
    }
}
