/*
 * Stores a StickyLinesViewRenderer as a rhizomedb entity keyed by its eid; the renderer is read
 * through the companion's required transient attribute.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class StickyLinesViewRendererEntity(override val eid: Int) : Entity {
  val renderer: StickyLinesViewRenderer by Renderer

  /**
   * The constructor reference lets the entity type build a wrapper from an eid.
   */
  companion object : EntityType<StickyLinesViewRendererEntity>(StickyLinesViewRendererEntity::class, ::StickyLinesViewRendererEntity) {
    // Transient attribute: the renderer is held in memory only
    val Renderer = requiredTransient<StickyLinesViewRenderer>("renderer")
  }
}
