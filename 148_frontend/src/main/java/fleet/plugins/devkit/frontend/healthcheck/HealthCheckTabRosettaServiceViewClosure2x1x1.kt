package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.Spinner
import kotlin.jvm.functions.Function1
import elnovia.ElnoviaContext

internal object HealthCheckTabRosettaServiceViewClosure2x1x1 : Function1<ElnoviaContext, Unit> {
    /**
     * Shown as placeholder content while the delayed part is not ready yet.
     */
    override fun invoke(delayed: ElnoviaContext) {
        delayed.Spinner()
    }
}
