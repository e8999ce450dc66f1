/*
 * Registers the markup entity's schema: it declares three supertypes on the SchemaBuilder
 * receiver, then returns the generated factory that builds instances.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

public object DocumentMarkupEntityGeneratedRegistrar :  SchemaRegistrar {
    public override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The supertype calls all run before the return, so the builder already has them when the
        // factory is handed back.
        RTsuperclass(DocumentComponentEntity::class)
        RTsuperclass(RetractableEntity::class)
        RTsuperclass(DocumentMarkupEntity::class)
        return DocumentMarkupEntityGeneratedSchema()
    }
}
