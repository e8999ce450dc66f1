/*
 * An event handler that applies the primary fix asynchronously through the plugin scope, using the
 * entity's editor, anchor offset and point. It checks neither existence nor the request flag.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

internal class DocumentationViewErrorsViewClosure1x2x2(
  private val pluginScope: PluginScope,
  private val entity: BaseDocEntity,
  private val fix: DaemonFix,
) : (HandlerScope) -> Unit {
  override fun invoke(link: HandlerScope) {
    pluginScope.changeAsync {
      applyPrimaryFix(pluginScope, entity.editor, fix, entity.anchor.offset, entity.point, null)
    }
  }
}
