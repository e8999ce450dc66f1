package fleet.plugins.jcef.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

// Suspends until cancelled, then releases the application if it was created
internal class CefApplicationRegisterCefApplicationInitializerReleaseJobClosure1x1x1(
  private val holder: JcefApplicationHolder,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // Never returns normally, so release happens only through cancellation or another failure.
      awaitCancellation()
    }
    catch (t: Throwable) {
      // The application may not exist yet if cancellation came before creation; rethrowing keeps
      // the cancellation visible to the parent.
      holder.instanceIfCreated()?.release()
      throw t
    }
  }
}
