/*
 * Adds a goto-panel entry where the user types ports to forward. forwardGotoProvider registers the
 * companion factory under its ID. The factory builds a provider holding the current plugin scope.
 * On confirm, the query is parsed into ports, which are stored in the action context together with
 * forwardPortAction; then NetworkActionId.forwardPort is performed and a status message is
 * returned. A query that can't be parsed fails without performing anything.
 */
package fleet.plugins.network.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Trigger
import elnovia.model.performAction

fun forwardGotoProvider(scope: ContributionScope) {
  scope.gotoProviderFactory(ForwardPortGotoProvider.ID, ForwardPortGotoProvider)
}

private class ForwardPortGotoProvider(private val pluginScope: PluginScope) : GotoProviderWithTextDescription() {

  companion object : GotoProviderFactory<String> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("forward-port")

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
      // The plugin scope is read from the composition local when the provider is created, and kept
      // for forwardPortAction in confirm.
      return ForwardPortGotoProvider(localPluginScope.current)
    }

    override val ReadScope.placeholderText: String get() = "Local port:Remote port"
    override val useSelectionForInitialQuery: Boolean get() = false
    override val name: String get() = "Forward port"
    override val trigger: Trigger? get() = null
    override val plaqueText: String get() = "Forward port"
  }

  /**
   * localPort is null when the query held only the remote port.
   */
  private data class QueryData(val localPort: Int?, val remotePort: Int)

  // Accepts either "local:remote" or a bare remote port
  private fun parseQuery(query: String): Result<QueryData> {
    return runCatching {
      // matchEntire must match the whole query, so "8080:80" gives QueryData(8080, 80) but "
      // 8080:80" or "8080:80x" falls through to the bare-port branch and fails.
      val portsMatch = """(\d+):(\d+)""".toRegex().matchEntire(query)
      if (portsMatch != null) {
        // toInt throws on digit runs beyond Int range, such as "99999999999"; runCatching turns
        // that into a failed Result.
        QueryData(portsMatch.groups[1]!!.value.toInt(), portsMatch.groups[2]!!.value.toInt())
      }
      else {
        val portMatch = """\d+""".toRegex().matchEntire(query)
                        ?: error("Wrong query format")

        // For example, "3000" gives QueryData(null, 3000).
        QueryData(null, portMatch.groups[0]!!.value.toInt())
      }
    }
  }

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    // Any parse error, whether a bad format or an overflow, is replaced by one generic failure,
    // and the action is not performed.
    val queryData = parseQuery(query).getOrElse {
      return Result.failure(Throwable("Failed to parse port"))
    }
    val context = actionContext
      .put(NetworkDataKeys.remotePort, queryData.remotePort)
      .let {
        val localPort = queryData.localPort
        // The localPort key is set only when a local port was typed.
        if (localPort != null) {
          it.put(NetworkDataKeys.localPort, localPort)
        }
        else {
          it
        }
      }
      .put(CommonDataKeys.contextActions, forwardPortAction(pluginScope), CommonDataKeys.contextActions)

    // The action is run with the context built above, so it carries the ports and contextActions.
    performAction(context, NetworkActionId.forwardPort)

    // A missing local port is shown as 0, so "3000" yields "Request forward from 3000 to 0".
    return Result.success("Request forward from ${queryData.remotePort} to ${queryData.localPort ?: 0}")
  }

  override fun descriptionText(): String {
    return "Port will be forwarded to your local machine"
  }
}
