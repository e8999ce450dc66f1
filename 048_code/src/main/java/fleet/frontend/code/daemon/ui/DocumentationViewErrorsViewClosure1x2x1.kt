/*
 * A suspend effect that applies the primary fix when the doc entity still exists and its request
 * flag is set. The flag is cleared in one transaction, then the fix is applied in a second one
 * using the entity's editor, anchor offset and point.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists

import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class DocumentationViewErrorsViewClosure1x2x1(
  private val entity: BaseDocEntity,
  private val pluginScope: PluginScope,
  private val fix: DaemonFix,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Short-circuit order means applyPrimaryFix is read only on an entity that still exists.
    if (entity.exists() && entity.applyPrimaryFix) {
      // reset the request flag before applying the fix
      change {
        set(entity, BaseDocEntity.applyPrimaryFixAttr, false)
      }
      // The flag is already false here, so running this effect again will not reapply the fix.
      change {
        applyPrimaryFix(pluginScope, entity.editor, fix, entity.anchor.offset, entity.point, null)
      }
    }
  }
}
