/*
 * Registers the FrontendFocusedEntity schema on a SchemaBuilder and returns the schema object
 * whose attribute handles the entity implementation reads and writes through. Superclasses are
 * recorded first. Each property is then bound to any attribute already found for it. The focused
 * and user attributes are declared next, and finally all three handles are looked up and packed
 * into the result.
 */
package fleet.common.frontend

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity

object FrontendFocusedEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
      RTsuperclass(this, fleet.kernel.DurableEntity::class)
      RTsuperclass(this, fleet.kernel.SharedEntity::class)
      RTsuperclass(this, FrontendFocusedEntity::class)
      // A lookup that returns null only skips the binding, and no error is raised at this step.
      run {
        val attrId = RTfindAttribute(this, FrontendFocusedEntity::user)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, FrontendFocusedEntity::user)
        }
      }
      run {
        val attrId = RTfindAttribute(this, FrontendFocusedEntity::focused)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, FrontendFocusedEntity::focused)
        }
      }
      run {
        // uid gets no attribute of its own here; the attribute found under DurableEntity::uid is
        // shared by attaching FrontendFocusedEntity::uid to it.
        val attrId = RTfindAttribute(this, DurableEntity::uid)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, FrontendFocusedEntity::uid)
        }
      }
      // focused is single-valued, with no index and no back reference.
      RTdeclareAttribute(this, FrontendFocusedEntity::focused, "fleet.common.frontend.FrontendFocusedEntity/focused", RTSchemaConstructor(indexed=false,backRef=false,indexUnique=false,indexHash=false,required=false,cardinalityMany=false,doc=true,isComponent=false))
      // Unlike focused, user keeps a back reference and a hash index, but it is still
      // single-valued.
      RTdeclareAttribute(this, FrontendFocusedEntity::user, "fleet.common.frontend.FrontendFocusedEntity/user", RTSchemaConstructor(indexed=false,backRef=true,indexUnique=false,indexHash=true,required=false,cardinalityMany=false,doc=true,isComponent=false))
      // The non-null assertions throw if any of the three attributes is still missing after the
      // declarations, so registration fails instead of returning a schema with an absent handle.
      return FrontendFocusedEntityGeneratedSchema(uidAttr=RTfindAttribute(this, DurableEntity::uid)!!, focusedAttr=RTfindAttribute(this, FrontendFocusedEntity::focused)!!, userAttr=RTfindAttribute(this, FrontendFocusedEntity::user)!!)
    }
  }
