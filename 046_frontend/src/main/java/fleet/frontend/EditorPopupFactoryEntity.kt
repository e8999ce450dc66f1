/*
 * Stores, as a database entity, a function that builds an EditorPopup from an EditorPopupEntity,
 * keyed by a Kotlin class.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.frontend.editor.components.EditorPopupEntity

import kotlin.reflect.KClass

import elnovia.ui.components.editor.EditorPopup

data class EditorPopupFactoryEntity(override val eid: EID)  : Entity {
  companion object : EntityType<EditorPopupFactoryEntity>(EditorPopupFactoryEntity::class, ::EditorPopupFactoryEntity) {
    /**
     * The UNIQUE index allows at most one such entity per class, so the class can be used to look
     * up its factory.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val FactoryAttr = requiredTransient<(EditorPopupEntity) -> EditorPopup>("factory")
  }
  val kClass by KClassAttr
  val factory by FactoryAttr
}
