/*
 * Suspending no-op callback: invoking it does nothing and returns immediately.
 */
package fleet.git.frontend

internal class GitQueueWithProgressBarClosure2x1x1 : suspend () -> Unit {
  override suspend fun invoke() {
    // do nothing
  }
}
