/*
 * Draws a Spinner into the ElnoviaContext it receives and nothing else, holding no state of its
 * own.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

internal object HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(delayed: ElnoviaContext) {
    delayed.Spinner()
  }
}
