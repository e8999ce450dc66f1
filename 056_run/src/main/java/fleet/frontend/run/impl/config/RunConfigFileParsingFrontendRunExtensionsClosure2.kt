/*
 * A parameterless suspend callback that only calls fetchWorkspaceRunAnythingProviders.
 */
package fleet.frontend.run.impl.config

object RunConfigFileParsingFrontendRunExtensionsClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    fetchWorkspaceRunAnythingProviders()
  }
}
