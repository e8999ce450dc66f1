/*
 * Defines an entity type whose required transient attribute holds a function. The function takes a
 * read scope, a caret style and an editor, and returns a caret style. The transformer property
 * reads that attribute.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

import elnovia.ReadScope
import elnovia.ui.components.editor.CaretStyle

data class CaretStyleTransformerEntity(override val eid: Int) : Entity {
  companion object : EntityType<CaretStyleTransformerEntity>(CaretStyleTransformerEntity::class,
                                                             ::CaretStyleTransformerEntity) {
    val transformerAttr = requiredTransient<(ReadScope, CaretStyle, EditorEntity) -> CaretStyle>("transformer")
  }

  val transformer by transformerAttr
}
