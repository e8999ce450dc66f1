/*
 * Registers the schema for document based run config groups: it declares supertypes, links
 * inherited properties to attributes already known, declares the runDocument attribute, then looks
 * up all three attribute ids to build the schema object. The final lookups need the declaration
 * done first, since each must find its attribute.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object DocumentBasedRunConfigGroupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunConfigGroupEntity::class)
    RTsuperclass(this, DocumentBasedRunConfigGroupEntity::class)

    // Attach already known attributes to this entity's own properties
    val runDocument = DocumentBasedRunConfigGroupEntity::runDocument
    // Returns null when no attribute exists yet for this property; the safe call then skips the
    // link.
    val runDocumentAttr = RTfindAttribute(this, runDocument)
    runDocumentAttr?.run{
      // Inside run, this is the attribute, so the builder is reached as this@registerSchema.
      RTaddPropertyToAttribute(this@registerSchema, this, runDocument)
    }
    val groupName = RunConfigGroupEntity::groupName
    val groupNameAttr = RTfindAttribute(this, groupName)
    groupNameAttr?.run{
      // The attribute is found through the inherited RunConfigGroupEntity property but attached to
      // this type's override, so both share one attribute.
      RTaddPropertyToAttribute(this@registerSchema, this, DocumentBasedRunConfigGroupEntity::groupName)
    }
    val uid = DurableEntity::uid
    val uidAttr = RTfindAttribute(this, uid)
    uidAttr?.run{
      RTaddPropertyToAttribute(this@registerSchema, this, DocumentBasedRunConfigGroupEntity::uid)
    }

    run {
      val uid = DocumentBasedRunConfigGroupEntity::runDocument
      val uid_impl = "fleet.common.run.impl.DocumentBasedRunConfigGroupEntity/runDocument"
      val uid_schemaConstructor = RTSchemaConstructor(false, true, false, true, false, true, true, false)
      RTdeclareAttribute(this@registerSchema, uid, uid_impl, uid_schemaConstructor)
    }
    // Each not-null assertion throws if its attribute is still unknown after the steps above.
    return DocumentBasedRunConfigGroupEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
      groupNameAttr = RTfindAttribute(this, RunConfigGroupEntity::groupName)!!,
      runDocumentAttr = RTfindAttribute(this, DocumentBasedRunConfigGroupEntity::runDocument)!!)
  }
}
