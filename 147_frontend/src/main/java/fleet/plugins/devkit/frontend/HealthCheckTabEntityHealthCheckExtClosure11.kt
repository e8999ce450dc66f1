/*
 * Composable renderer for a JVM project model service in the health check tab. Unlike most sibling
 * renderers, it passes the tab entity along with the service to jvmProjectModelServiceView on the
 * context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.java.common.JvmProjectModelService
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal object HealthCheckTabEntityHealthCheckExtClosure11 : @Composable (ElnoviaContext, JvmProjectModelService, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext,
        jvmProjectModelService: JvmProjectModelService,
        model: TreeModel<Any>,
        healthCheckTab: HealthCheckTabEntity
    ) {
        context.jvmProjectModelServiceView(jvmProjectModelService, healthCheckTab)
    }
}
