package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ElnoviaContext
import fleet.frontend.layout.WindowEntity

/** Draws the content of a window that has no open tabs. */
typealias EmptyStateRenderer = @Composable ElnoviaContext.(Modifier) -> Unit

/** Lets a renderer's builder narrow the windows it serves (all windows by default). */
interface EmptyStateRendererBuilder {
  fun match(match: (WindowEntity) -> Boolean)
}

/** A registered empty-state renderer with the windows it serves; the first match is used. */
data class EmptyStateRendererEntity(override val eid: Int) : Entity {
  val match: (WindowEntity) -> Boolean by EmptyStateRendererEntity.match
  val render: EmptyStateRenderer by EmptyStateRendererEntity.render

  companion object : EntityType<EmptyStateRendererEntity>(EmptyStateRendererEntity::class, ::EmptyStateRendererEntity) {
    val match = requiredTransient<(WindowEntity) -> Boolean>("match")
    val render = requiredTransient<EmptyStateRenderer>("render")
  }
}
