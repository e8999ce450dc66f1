package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

/**
 * Content lambda that only draws a Spinner.
 */
internal object DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x1 : ElnoviaContext.() -> Unit {
  override fun invoke(p1: ElnoviaContext) {
    p1.Spinner()
  }
}
