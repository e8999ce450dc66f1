/*
 * Disposable effect result that logs the welcome-closed report event whenever the effect is
 * disposed.
 */
package fleet.supervisor.impl.welcomescreen

import androidx.compose.runtime.DisposableEffectResult
import fleet.common.log

class WelcomeScreenWelcomeScreenReportingInvokeInlinedOnDisposeClosure1x1 : DisposableEffectResult {
  override fun dispose() {
    log(WelcomeScreenReports.welcomeClosedEvent)
  }
}
