/*
 * Sets up the ChooserPopupEntity schema on a SchemaBuilder by passing five entity classes to
 * RTsuperclass, ending with ChooserPopupEntity, then returns its factory.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object ChooserPopupEntityGeneratedRegistrar: SchemaRegistrar {
  /**
   * The first four classes match those listed for BaseDocEntity, and only the last one differs.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(ChooserPopupEntity::class)
    return ChooserPopupEntityGeneratedSchema()
  }
}
