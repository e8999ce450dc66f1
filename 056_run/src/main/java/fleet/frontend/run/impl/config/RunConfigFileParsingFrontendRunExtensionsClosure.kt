/*
 * A parameterless suspend callback that only calls fetchBackendRunAnythingProviders.
 */
package fleet.frontend.run.impl.config

object RunConfigFileParsingFrontendRunExtensionsClosure : suspend () -> Unit {
  override suspend fun invoke() {
    fetchBackendRunAnythingProviders()
  }
}
