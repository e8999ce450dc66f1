/*
 * Draws just a spinner in the given context; it captures no values, so one object serves every
 * use.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

internal object DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    p1.Spinner()
  }
}
