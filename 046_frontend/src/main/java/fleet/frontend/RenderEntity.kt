/*
 * Maps a Kotlin class to a function that draws an entity, given an Elnovia context and a focus
 * requester. Both attributes are transient, and the unique index on kClass lets the entry for a
 * class be looked up directly.
 */
package fleet.frontend

import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import elnovia.ElnoviaContext

import kotlin.reflect.KClass

data class RenderEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by KClassAttr
  val renderer: (ElnoviaContext, Entity, FocusRequester) -> Unit by RendererAttr

  companion object : EntityType<RenderEntity>(RenderEntity::class, ::RenderEntity) {
    val KClassAttr = requiredTransient<KClass<*>>(name = "kClass", indexing = Indexing.UNIQUE)
    val RendererAttr = requiredTransient<(ElnoviaContext, Entity, FocusRequester) -> Unit>(name = "renderer")
  }
}
