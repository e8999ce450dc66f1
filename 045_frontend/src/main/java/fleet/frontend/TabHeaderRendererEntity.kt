/*
 * Maps a tab entity class, through a unique index, to the composable that draws its header.
 * tabHeaderRenderer creates these entities, and TabEntity.headerRenderer finds them by the tab's
 * exact class, returning null for unregistered classes.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.layout.ViewHeaderState
import elnovia.ElnoviaContext
import kotlin.reflect.KClass

data class TabHeaderRendererEntity(override val eid: Int) : Entity {
  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable ElnoviaContext.(Entity, ViewHeaderState, Boolean) -> Unit by rendererAttr

  companion object : EntityType<TabHeaderRendererEntity>(TabHeaderRendererEntity::class, ::TabHeaderRendererEntity) {
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable ElnoviaContext.(Entity, ViewHeaderState, Boolean) -> Unit>("renderer")
  }
}
