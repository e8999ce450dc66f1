package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.reportClosingToolEntity
import fleet.util.AtomicRef

internal class ViewBuildViewTypeViewHandleClosure1x1x1(private val viewEntityGetter: AtomicRef<ViewEntity<*>?>) : ViewHandle {
  /**
   * Throws IllegalArgumentException if called before the entity is set.
   */
  override fun get(): ViewEntity<*> =
    requireNotNull(viewEntityGetter.get()) { "view entity is supposed to be instantiated already" }

  override fun close(changeScope: ChangeScope) {
    val viewEntity = get()
    // Throws ClassCastException if the entity is not a TabEntity.
    reportClosingToolEntity(viewEntity as TabEntity)
    with(changeScope) {
      viewEntity.delete()
    }
  }
}
