/*
 * Registers the schema for ExternalLibraryRootEntity. It records LegacyEntity and the entity as
 * supertypes and links fileAddress to an existing attribute if the lookup finds one. It then
 * declares that attribute under its qualified name and returns a schema carrying the attribute's
 * id.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ExternalLibraryRootEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(ExternalLibraryRootEntity::class)
        RTfindAttribute(ExternalLibraryRootEntity::fileAddress)?.let { RTaddPropertyToAttribute(it, ExternalLibraryRootEntity::fileAddress) }
        RTdeclareAttribute_fnNvajE(ExternalLibraryRootEntity::fileAddress, "fleet.common.backend.ExternalLibraryRootEntity/fileAddress", RTSchemaConstructor(false, false, true, false, false, false, true, false))
        
        // This id is the one ExternalLibraryRootEntityGeneratedImpl passes to every RTget and
        // RTset for fileAddress; a null lookup throws NullPointerException.
        return ExternalLibraryRootEntityGeneratedSchema(RTfindAttribute(ExternalLibraryRootEntity::fileAddress)!!.toLong())
    }
}
