/*
 * An event handler that starts a saga on the plugin scope to show all fixes for the entity. It
 * does no existence or flag check.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class DocumentationViewErrorsViewClosure1x2x5(
  private val pluginScope: PluginScope,
  private val entity: BaseDocEntity,
  private val fixes: List<DaemonFix>,
) : (HandlerScope) -> Unit {
  override fun invoke(link: HandlerScope) {
    pluginScope.saga {
      allFixes(entity.editor, fixes, entity.point, entity.anchor.offset)
    }
  }
}
