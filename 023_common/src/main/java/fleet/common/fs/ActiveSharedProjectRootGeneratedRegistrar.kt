/*
 * Registers the ActiveSharedProjectRoot schema on a SchemaBuilder and returns the two handles its
 * entity implementation uses. Superclasses are recorded first. The sharedProjectRootEntity and uid
 * properties are then bound to any attribute already found. The reference attribute is declared,
 * and both handles are then looked up for the result.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity

object ActiveSharedProjectRootGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
      RTsuperclass(this, fleet.kernel.DurableEntity::class)
      RTsuperclass(this, fleet.kernel.SharedEntity::class)
      RTsuperclass(this, ActiveSharedProjectRoot::class)
      run {
        val attrId = RTfindAttribute(this, ActiveSharedProjectRoot::sharedProjectRootEntity)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, ActiveSharedProjectRoot::sharedProjectRootEntity)
        }
      }
      run {
        // uid reuses whatever attribute DurableEntity::uid maps to rather than declaring its own.
        val attrId = RTfindAttribute(this, DurableEntity::uid)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, ActiveSharedProjectRoot::uid)
        }
      }
      // Declared many-valued, with a back reference and a hash index, and not required.
      RTdeclareAttribute(this, ActiveSharedProjectRoot::sharedProjectRootEntity, "fleet.common.fs.ActiveSharedProjectRoot/sharedProjectRootEntity", RTSchemaConstructor(indexed=false,backRef=true,indexUnique=false,indexHash=true,required=false,cardinalityMany=true,doc=true,isComponent=false))
      // Both lookups are asserted non-null, so a missing attribute makes registration throw here.
      return ActiveSharedProjectRootGeneratedSchema(uidAttr=RTfindAttribute(this, DurableEntity::uid)!!, sharedProjectRootEntityAttr=RTfindAttribute(this, ActiveSharedProjectRoot::sharedProjectRootEntity)!!)
    }
  }
