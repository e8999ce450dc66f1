/*
 * Defines the startup profiling action. Its callback edits the config file and quits with exit
 * code 0 only if that succeeds; otherwise it logs the error.
 */
package fleet.plugins.selfprofiling

import fleet.dock.api.DockExit
import fleet.frontend.actions.allowSupervisor
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object ProfilingActionsStartupProfilingActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    return builder.callback {
      coroutineScope.launch {
        val exception = modifyCfgFile(coroutineContext)
        if (exception == null) {
          // Assumes DockExit is present in the coroutine context; the !! throws if it is missing.
          coroutineContext[DockExit]!!.quit(exitCode = 0)
        }
        else {
          if (logger.isErrorEnabled) {
            logger.error(exception)
          }
        }
      }
    }
  }
}
