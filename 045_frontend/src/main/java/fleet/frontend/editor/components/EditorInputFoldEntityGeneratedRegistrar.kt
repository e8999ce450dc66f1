/*
 * Registers the EditorInputFoldEntity schema by first recording RetractableEntity and then
 * EditorInputFoldEntity as supertypes on the builder.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object EditorInputFoldEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, EditorInputFoldEntity::class)
    // The returned factory is how the builder later gets concrete instances of this entity.
    return EditorInputFoldEntityGeneratedSchema()
  }
}
