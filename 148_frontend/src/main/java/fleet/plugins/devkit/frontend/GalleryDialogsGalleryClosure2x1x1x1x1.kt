/*
 * Backs a gallery dialog with a database entity: invoke creates a DialogEntity, hands it to the
 * caller through the shared MutableState, and keeps it for the coroutine's lifetime.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.MutableState
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

internal class GalleryDialogsGalleryClosure2x1x1x1x1(
    private val key: DialogKey<out Entity>,
    private val userEntityFactory: ChangeScope.() -> Entity,
    private val dialogEntity: MutableState<DialogEntity<*>?>,
) : suspend (CoroutineScope) -> Unit {
  // Shows the dialog until the coroutine is cancelled, then deletes it.
  override suspend fun invoke(scope: CoroutineScope) {
    // The factory builds the user entity inside this same change, so both entities appear
    // together.
    val dialog =
        change {
          new(DialogEntity::class) {
            @Suppress("UNCHECKED_CAST")
            this.key = this@GalleryDialogsGalleryClosure2x1x1x1x1.key as DialogKey<Entity>
            defaultAction = null

            // With no CloseOn conditions set, removal is left to the finally block.
            closeOn = EnumSet.noneOf<CloseOn>()
            focusPolicy = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED
            userEntity = userEntityFactory(this@change)
          }
        }
    dialogEntity.value = dialog
    try {
      awaitCancellation()
    } finally {
      // The coroutine is already cancelled here, so a suspending call would throw
      // CancellationException; the delete goes through changeAsync instead.
      transactor().changeAsync { delete(dialog) }
    }
  }
}
