/*
 * A suspend effect that shows every fix for the entity when the entity exists and its alt-enter
 * request flag is set.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists

import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

internal class DocumentationViewErrorsViewClosure1x2x4(
  private val entity: BaseDocEntity,
  private val fixes: List<DaemonFix>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (entity.exists() && entity.applyAltEnter) {
      // reset the request flag before showing all fixes
      change {
        set(entity, BaseDocEntity.applyAltEnterAttr, false)
      }
      // This runs outside any change block, after the flag reset has been committed. The arguments
      // go point then offset, the reverse of applyPrimaryFix.
      allFixes(entity.editor, fixes, entity.point, entity.anchor.offset)
    }
  }
}
