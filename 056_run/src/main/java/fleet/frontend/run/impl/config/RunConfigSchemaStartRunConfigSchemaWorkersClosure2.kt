/*
 * Suspending worker body that runs updateRunConfigFilesOnSchemaChange and returns when it returns.
 */
package fleet.frontend.run.impl.config

internal object RunConfigSchemaStartRunConfigSchemaWorkersClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    updateRunConfigFilesOnSchemaChange()
  }
}
