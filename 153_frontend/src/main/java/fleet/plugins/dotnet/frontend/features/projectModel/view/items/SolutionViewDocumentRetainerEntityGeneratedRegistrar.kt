/*
 * Registers the rhizomedb schema for SolutionViewDocumentRetainerEntity. It declares the entity's
 * supertypes and links its owner, document and uid properties to attributes already in the
 * builder. It then declares the owner attribute and returns a
 * SolutionViewDocumentRetainerEntityGeneratedSchema holding the three attribute ids as Longs.
 * Every step runs against the same SchemaBuilder receiver, in order, so the lookups at the end see
 * everything set up earlier.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentRetainerEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SolutionViewDocumentRetainerEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Supertypes are declared before any attribute lookup, from LegacyEntity down to the
        // entity itself.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DurableEntity::class)
        RTsuperclass(this, SharedEntity::class)
        RTsuperclass(this, DocumentRetainerEntity::class)
        RTsuperclass(this, SolutionViewDocumentRetainerEntity::class)
        // If an owner attribute is already known, the property is attached to it. If not, nothing
        // happens here and the declaration below creates it.
        RTfindAttribute(this, SolutionViewDocumentRetainerEntity::owner)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, SolutionViewDocumentRetainerEntity::owner)
        }
        run {
            // The document attribute is found through DocumentRetainerEntity's property. When it
            // exists, this entity's document property is mapped to the same attribute id.
            val parentAttr = RTfindAttribute(this, fleet.common.document.DocumentRetainerEntity::document)
            if (parentAttr != null) {
                RTaddPropertyToAttribute(this, parentAttr, SolutionViewDocumentRetainerEntity::document)
            }
        }
        run {
            // Same as for document: this entity's uid property shares the attribute found through
            // DurableEntity::uid, and nothing is attached if that attribute is absent.
            val parentAttr = RTfindAttribute(this, fleet.kernel.DurableEntity::uid)
            if (parentAttr != null) {
                RTaddPropertyToAttribute(this, parentAttr, SolutionViewDocumentRetainerEntity::uid)
            }
        }
        // Owner is declared under its fully qualified name as durable, mandatory and singular, and
        // as not shared, db-local, meta or compact.
        RTdeclareAttribute_fnNvajE(
            this,
            SolutionViewDocumentRetainerEntity::owner,
            "fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewDocumentRetainerEntity/owner",
            RTSchemaConstructor(
                shared = false,
                durable = true,
                dbLocal = false,
                meta = false,
                compact = false,
                mandatory = true,
                singular = true,
                checkSingleComesFromFirstProjectionValueChange = false,
            ),
        )
        // Each `!!` throws if its attribute is still missing here. Owner exists after the
        // declaration above, while uid and document exist only if a supertype registered them.
        return SolutionViewDocumentRetainerEntityGeneratedSchema(
            uidAttr = RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(),
            documentAttr = RTfindAttribute(this, fleet.common.document.DocumentRetainerEntity::document)!!.toLong(),
            ownerAttr = RTfindAttribute(this, SolutionViewDocumentRetainerEntity::owner)!!.toLong(),
        )
    }
}
