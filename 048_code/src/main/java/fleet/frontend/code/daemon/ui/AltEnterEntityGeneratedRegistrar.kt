/*
 * Registers the AltEnterEntity schema by declaring its supertypes on the schema builder, then
 * returning the factory that creates its entities.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity

object AltEnterEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(DocumentComponentEntity::class)
        RTsuperclass(EditorComponentEntity::class)
        RTsuperclass(AltEnterEntity::class)
        // The returned factory builds AltEnterEntity instances from an entity id.
        return AltEnterEntityGeneratedSchema()
    }
}
