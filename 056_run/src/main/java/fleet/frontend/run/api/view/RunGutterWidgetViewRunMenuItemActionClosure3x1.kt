package fleet.frontend.run.api.view

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import kotlinx.coroutines.CoroutineScope

// Runs the configuration from the gutter only if the pre-run check allows it
internal fun RunGutterWidgetViewRunMenuItemActionClosure3x1(
  beforeRunConfigNode: suspend (RunConfigEntity) -> Boolean,
  config: RunConfigEntity,
  debug: Boolean,
): suspend CoroutineScope.() -> Unit = {
  if (beforeRunConfigNode(config)) {
    // The run starts only when the check returns true; a false result drops the click with no run,
    // and debug selects debug mode for the same configuration.
    runConfigNode(config, debug, RunOrigin.GUTTER)
  }
}
