/*
 * Wraps a job as a no-argument callback that cancels it when invoked.
 */
package fleet.plugins.jcef.frontend

import kotlinx.coroutines.Job

internal class CefApplicationRegisterCefApplicationInitializerClosure1x1x2(private val releaseJob: Job) : () -> Unit {
  override fun invoke() {
    releaseJob.cancel()
  }
}
