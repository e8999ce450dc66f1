/*
 * Turns a nullable permission flag into an `AllowedState`, keeping null (not yet known) distinct
 * from an explicit false.
 */
package fleet.reporting.fus.impl

/**
 * Maps the logging-allowed flag to an [AllowedState].
 */
internal object FusApiImplWithFusFusJobLoggingAllowedStateClosure2x3x1x1x1 : (Boolean?) -> AllowedState {
  override fun invoke(allowed: Boolean?): AllowedState =
    when (allowed) {
      false -> AllowedState.Disallowed
      true -> AllowedState.Allowed
      null -> AllowedState.Unknown
    }
}
