/*
 * Plugin that registers a node aspect for the WHITE_SPACE token type under the whitespace aspect
 * id, supplying WhitespaceNodeType as its value. The companion object serves as the plugin's key.
 */
package fleet.lang.intellij.frontend

import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.TokenType
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.WhitespaceNodeType
import fleet.frontend.lang.nodeAspects
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ParsingPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit>
    get() = ParsingPlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {

    nodeAspects {
      register(NodeAspectKey(WhitespaceNodeAspect.Id, TokenType.WHITE_SPACE)) {
        WhitespaceNodeType
      }
    }

  }
}
