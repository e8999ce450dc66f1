/*
 * Calls followWorker and suspends until it returns.
 */
package fleet.plugins.collaboration.frontend

internal object ActiveEditorTrackingInstallFollowingFeaturesClosure : suspend () -> Unit {
  override suspend fun invoke() {
    followWorker()
  }
}
