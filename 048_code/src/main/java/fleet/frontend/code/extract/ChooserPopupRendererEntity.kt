/*
 * Stores, per class, a composable renderer that turns a chooser popup into a list model for
 * display.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.util.logging.KLoggers

import kotlin.reflect.KClass

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel

data class ChooserPopupRendererEntity(override val eid: Int) : Entity {
  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable (ElnoviaContext, ChooserPopupEntity<*>) -> ListModel<*> by rendererAttr
  companion object : EntityType<ChooserPopupRendererEntity>(ChooserPopupRendererEntity::class, ::ChooserPopupRendererEntity) {
    /**
     * Unique indexing allows one renderer entity per class, so a lookup by class yields at most
     * one renderer.
     */
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable (ElnoviaContext, ChooserPopupEntity<*>) -> ListModel<*>>("renderer")
    internal val logger = KLoggers.logger(ChooserPopupRendererEntity::class)
  }
}
