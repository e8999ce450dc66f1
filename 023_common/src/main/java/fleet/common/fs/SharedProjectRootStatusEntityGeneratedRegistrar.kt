/*
 * Registers the schema for SharedProjectRootStatusEntity with a SchemaBuilder and returns the
 * schema object that the implementation reads its attributes through. The steps run in this order:
 * declare supertypes, bind properties to attributes that are already known, declare this entity's
 * own attributes, then look each attribute up again to build the schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object SharedProjectRootStatusEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The uid lookups below go through DurableEntity, one of the supertypes registered here.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedProjectRootStatusEntity::class)
    // Each find-then-add step binds a property to an attribute that already exists; when the
    // lookup returns null, the binding is skipped.
    val rootAttrOrdinal = RTfindAttribute(SharedProjectRootStatusEntity::root)
    if(rootAttrOrdinal != null)
      RTaddPropertyToAttribute(rootAttrOrdinal,SharedProjectRootStatusEntity::root)
    val projectRootServiceAttrOrdinal = RTfindAttribute(SharedProjectRootStatusEntity::projectRootService)
    if(projectRootServiceAttrOrdinal != null)
      RTaddPropertyToAttribute(projectRootServiceAttrOrdinal,SharedProjectRootStatusEntity::projectRootService)
    val statusAttrOrdinal = RTfindAttribute(SharedProjectRootStatusEntity::status)
    if(statusAttrOrdinal != null)
      RTaddPropertyToAttribute(statusAttrOrdinal,SharedProjectRootStatusEntity::status)
    val uidAttrOrdinal = RTfindAttribute(DurableEntity::uid)
    if(uidAttrOrdinal != null)
      RTaddPropertyToAttribute(uidAttrOrdinal,SharedProjectRootStatusEntity::uid)
    RTdeclareAttribute_fnNvajE(SharedProjectRootStatusEntity::projectRootService,"fleet.common.fs.SharedProjectRootStatusEntity/projectRootService"
        ,RTSchemaConstructor(unique=false,cardinalityOne=true,indexed=false,fullTextSearch=false,
        tupleIndexed=false,required=true,storeDatoms=true,functionalKey=false))
    RTdeclareAttribute_fnNvajE(SharedProjectRootStatusEntity::root,"fleet.common.fs.SharedProjectRootStatusEntity/root",
        RTSchemaConstructor(unique=false,cardinalityOne=true,indexed=false,fullTextSearch=false,
        tupleIndexed=false,required=true,storeDatoms=true,functionalKey=false))
    // Unlike projectRootService and root, which are required and single-valued, status has
    // cardinalityOne false and required false, so it may hold several values or none.
    RTdeclareAttribute_fnNvajE(SharedProjectRootStatusEntity::status,"fleet.common.fs.SharedProjectRootStatusEntity/status",
        RTSchemaConstructor(unique=false,cardinalityOne=false,indexed=false,fullTextSearch=false,
        tupleIndexed=false,required=false,storeDatoms=true,functionalKey=false))
    // The !! throws if any attribute is still missing, so registration fails instead of returning
    // a partial schema.
    return SharedProjectRootStatusEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!
        ,RTfindAttribute(SharedProjectRootStatusEntity::projectRootService)!!,RTfindAttribute(SharedProjectRootStatusEntity::root)!!
        ,RTfindAttribute(SharedProjectRootStatusEntity::status)!!)
  }
}
