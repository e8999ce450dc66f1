/*
 * Reacts to list confirmation: takes the single FileAddress among the confirmed items, closes the
 * dialog, logs the selection and passes the address to the provider.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.common.log
import fleet.frontend.run.impl.RunConfigReports
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GotoConfirmHandler(private val provider: GotoRunConfigProvider) : (HandlerScope, List<Any>) -> Propagate {

  override fun invoke(scope: HandlerScope, confirmedItems: List<Any>): Propagate {
    // With zero or several addresses, all three steps are skipped, but STOP is still returned.
    confirmedItems.filterIsInstance<FileAddress>().singleOrNull()?.let { fileAddress ->
      scope.actionContext.performAction(closeDialogAction)
      log(RunConfigReports.configSelectedEvent)
      provider.onConfirm(fileAddress)
    }
    return Propagate.STOP
  }
}
