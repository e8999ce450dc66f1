/*
 * Registers the database schema for ExternalLibraryEntity on a SchemaBuilder and returns the
 * factory for its entities. It names LegacyEntity and ExternalLibraryEntity as supertypes. It
 * links each of the seven properties to an attribute that already exists and declares each
 * attribute under a qualified name with its flag set. Finally it looks every attribute up again
 * and passes its id into ExternalLibraryEntityGeneratedSchema, so those last lookups depend on the
 * declarations having run first.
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

object ExternalLibraryEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Supertypes are recorded first, before any of the attribute lookups and declarations that
        // follow.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(ExternalLibraryEntity::class)
        // attributes already known from a superclass get this entity's properties attached
        RTfindAttribute(ExternalLibraryEntity::id)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::id) }
        RTfindAttribute(ExternalLibraryEntity::name)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::name) }
        RTfindAttribute(ExternalLibraryEntity::testString)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::testString) }
        RTfindAttribute(ExternalLibraryEntity::librariesService)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::librariesService) }
        RTfindAttribute(ExternalLibraryEntity::projectRoot)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::projectRoot) }
        RTfindAttribute(ExternalLibraryEntity::roots)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::roots) }
        RTfindAttribute(ExternalLibraryEntity::hiddenRoots)?.let { RTaddPropertyToAttribute(it, ExternalLibraryEntity::hiddenRoots) }
        // Declarations run in alphabetical order of property. Each name is the entity's qualified
        // class name, a slash and the property name. The eight flags are positional; roots and
        // hiddenRoots share one set, and librariesService and projectRoot share another.
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::hiddenRoots, "fleet.common.backend.ExternalLibraryEntity/hiddenRoots", RTSchemaConstructor(true, true, false, false, false, false, false, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::id, "fleet.common.backend.ExternalLibraryEntity/id", RTSchemaConstructor(false, false, true, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::librariesService, "fleet.common.backend.ExternalLibraryEntity/librariesService", RTSchemaConstructor(false, true, false, false, false, true, true, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::name, "fleet.common.backend.ExternalLibraryEntity/name", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::projectRoot, "fleet.common.backend.ExternalLibraryEntity/projectRoot", RTSchemaConstructor(false, true, false, false, false, true, true, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::roots, "fleet.common.backend.ExternalLibraryEntity/roots", RTSchemaConstructor(true, true, false, false, false, false, false, false))
        RTdeclareAttribute_fnNvajE(ExternalLibraryEntity::testString, "fleet.common.backend.ExternalLibraryEntity/testString", RTSchemaConstructor(false, false, false, false, false, false, false, false))
        
        // Arguments are positional and must follow the schema constructor's alphabetical order,
        // since a mix-up would silently swap attribute ids between properties; a lookup that
        // returns null throws NullPointerException at !!.
        return ExternalLibraryEntityGeneratedSchema(RTfindAttribute(ExternalLibraryEntity::hiddenRoots)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::id)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::librariesService)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::name)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::projectRoot)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::roots)!!.toLong(), RTfindAttribute(ExternalLibraryEntity::testString)!!.toLong())
    }
}
