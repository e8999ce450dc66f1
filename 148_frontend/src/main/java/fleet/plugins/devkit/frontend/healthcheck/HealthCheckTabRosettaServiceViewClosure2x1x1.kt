/*
 * Draws a single Spinner inside the supplied ElnoviaContext. It holds no state, so the one shared
 * object serves every call.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Spinner
import kotlin.jvm.functions.Function1
import elnovia.ElnoviaContext

internal object HealthCheckTabRosettaServiceViewClosure2x1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(delayed: ElnoviaContext) {
        delayed.Spinner()
    }
}
