/*
 * Clears a terminal by handing the entity that owns its output to the plugin scope's
 * clearTerminal, with the plugin scope as the receiving context.
 */
package fleet.mercury.frontend.logcat

import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.kernel.plugins.PluginScope

/**
 * Clears the terminal output of the given entity.
 */
internal object LogcatViewNonEmptyLogcatViewClosure1x4 : Function3<PluginScope, EntityWithOutput, TerminalState, Unit> {
  override fun invoke(ctx: PluginScope, eWithOutput: EntityWithOutput, tState: TerminalState) {
    ctx.clearTerminal(eWithOutput)
  }
}
