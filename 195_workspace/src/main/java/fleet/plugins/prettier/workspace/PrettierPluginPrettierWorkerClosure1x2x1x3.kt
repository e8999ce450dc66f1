/*
 * Registers the "prettier" workspace formatter, with the given regex and the formatter from
 * FormatterInfo, as a contribution of the plugin scope made inside the given change.
 */
package fleet.plugins.prettier.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.PluginScope
import fleet.workspace.code.formatter.registerWorkspaceFormatter

internal class PrettierPluginPrettierWorkerClosure1x2x1x3(
  private val pluginScope: PluginScope,
  private val regex: String,
  private val formatterInfo: FormatterInfo,
  ) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    pluginScope.contribute(changeScope) {
      registerWorkspaceFormatter(
        "prettier",
        regex,
        false,
        formatterInfo.formatter,
        formatterInfo.projectRootsMatcher.value)
    }
  }
}
