/*
 * Database entity linking a class to a composable renderer taking an ElnoviaContext and an Entity;
 * both attributes are required and transient, and the class is uniquely indexed.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import elnovia.ElnoviaContext

import kotlin.reflect.KClass

data class TabStatusBarRendererEntity(override val eid: EID) : Entity {
  companion object : EntityType<TabStatusBarRendererEntity>(TabStatusBarRendererEntity::class, ::TabStatusBarRendererEntity) {
    /**
     * The UNIQUE index allows at most one renderer entity per class value.
     */
    val kClassAttr: Required<KClass<*>> = requiredTransient("kClass", Indexing.UNIQUE)
    val rendererAttr: Required<@Composable (ElnoviaContext, Entity) -> Unit> = requiredTransient("renderer")
  }

  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable (ElnoviaContext, Entity) -> Unit by rendererAttr
}
