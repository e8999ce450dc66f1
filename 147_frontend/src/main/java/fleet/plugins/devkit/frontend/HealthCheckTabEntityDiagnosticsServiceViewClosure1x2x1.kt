package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

/**
 * Spinner content for a Delayed wrapper, used while a value is still loading.
 */
internal object HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x1 : (ElnoviaContext) -> Unit {
  override fun invoke(delayed: ElnoviaContext) {
    delayed.Spinner()
  }
}
