/*
 * Returns true at once, while an asynchronous change in the plugin scope may close the completion
 * session.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope

internal class CompletionInvocationCompletionExtensionsClosure4x1(
  private val pluginScope: PluginScope,
  private val dbCompletion: CompletionSessionEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    pluginScope.changeAsync {
      // The session is closed only if it still exists when the change runs and its sub-session is
      // not inserting.
      if (exists(dbCompletion) && !dbCompletion.assertiveSubSession().inserting) dbCompletion.close(this)
    }
    return true
  }
}
