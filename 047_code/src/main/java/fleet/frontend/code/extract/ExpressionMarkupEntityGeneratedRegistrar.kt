/*
 * Registers the schema for ExpressionMarkupEntity and returns the factory that creates its
 * instances. It first declares the supertypes, then binds each ExpressionMarkupEntity property to
 * the attribute already declared by DocumentMarkupEntity or DocumentComponentEntity, and finally
 * packs those attribute ids into an ExpressionMarkupEntityGeneratedSchema. The lookups name
 * supertype properties, so they come after the supertype declarations.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ExpressionMarkupEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Five supertypes are declared, the last being the entity's own interface.
        RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
        RTsuperclass(this, fleet.common.document.DocumentComponentEntity::class)
        RTsuperclass(this, com.jetbrains.rhizomedb.RetractableEntity::class)
        RTsuperclass(this, fleet.frontend.document.DocumentMarkupEntity::class)
        RTsuperclass(this, ExpressionMarkupEntity::class)
        // Map this entity's properties onto the attributes declared by its supertypes
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::interlines)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::interlines)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::inlays)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::inlays)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::intervals)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::intervals)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::postlines)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::postlines)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::gutterWidgets)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::gutterWidgets)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::layer)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::layer)
        }
        RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::debugName)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::debugName)
        }
        // DocumentComponentEntity is generic, so its property is referenced through a star
        // projection.
        RTfindAttribute(this, fleet.common.document.DocumentComponentEntity<*>::document)?.let {
            RTaddPropertyToAttribute(this, it, ExpressionMarkupEntity::document)
        }
        // All eight ids are plain Longs passed by position, so their order must match the schema
        // constructor's parameters exactly: document, debugName, gutterWidgets, inlays,
        // interlines, intervals, layer, postlines. Swapping two would compile but make one
        // accessor read another attribute. Unlike the bindings above, each lookup here uses !!, so
        // a missing attribute throws at registration.
        return ExpressionMarkupEntityGeneratedSchema(
            RTfindAttribute(this, fleet.common.document.DocumentComponentEntity<*>::document)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::debugName)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::gutterWidgets)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::inlays)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::interlines)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::intervals)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::layer)!!.toLong(),
            RTfindAttribute(this, fleet.frontend.document.DocumentMarkupEntity::postlines)!!.toLong(),
        )
    }
}
