/*
 * Suspending worker body that runs collectConfigurationTypeSchema and returns when it returns.
 */
package fleet.frontend.run.impl.config

internal object RunConfigSchemaStartRunConfigSchemaWorkersClosure : suspend () -> Unit {
  override suspend fun invoke() {
    collectConfigurationTypeSchema()
  }
}
