package fleet.mercury.frontend.logcat

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.LogcatSession
import kotlinx.coroutines.launch

/**
 * Clears the logcat output shown for [entityWithOutput]: its session starts a new device run with
 * no messages carried over. Output of anything other than a logcat session is left as it is.
 */
internal fun PluginScope.clearTerminal(entityWithOutput: EntityWithOutput) {
  val session = entityWithOutput as? LogcatSession ?: return
  launch(block = LogcatViewClearTerminalClosure1x1(session, emptyList()))
}
