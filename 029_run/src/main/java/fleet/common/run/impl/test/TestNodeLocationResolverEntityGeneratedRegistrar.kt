/*
 * Registers the schema of TestNodeLocationResolverEntity with a SchemaBuilder and returns the
 * factory that creates its entities. It records both supertypes, attaches each of the three
 * properties to an attribute that may already exist, and declares each attribute under a fully
 * qualified name. It then looks the three attributes up again and passes their ids to
 * TestNodeLocationResolverEntityGeneratedSchema.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

object TestNodeLocationResolverEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, TestNodeLocationResolverEntity::class)
    // A null lookup skips adding the property here and leaves the attribute to the declaration
    // below.
    RTfindAttribute(this, TestNodeLocationResolverEntity::taskType)?.also { existing -> RTaddPropertyToAttribute(this, existing, TestNodeLocationResolverEntity::taskType) }
    RTfindAttribute(this, TestNodeLocationResolverEntity::requiresSmartMode)?.also { existing -> RTaddPropertyToAttribute(this, existing, TestNodeLocationResolverEntity::requiresSmartMode) }
    RTfindAttribute(this, TestNodeLocationResolverEntity::resolver)?.also { existing -> RTaddPropertyToAttribute(this, existing, TestNodeLocationResolverEntity::resolver) }
    RTdeclareAttribute(this, TestNodeLocationResolverEntity::requiresSmartMode, "fleet.common.run.impl.test.TestNodeLocationResolverEntity/requiresSmartMode", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TestNodeLocationResolverEntity::resolver, "fleet.common.run.impl.test.TestNodeLocationResolverEntity/resolver", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // taskType is the indexed attribute
    RTdeclareAttribute(this, TestNodeLocationResolverEntity::taskType, "fleet.common.run.impl.test.TestNodeLocationResolverEntity/taskType", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    // These lookups follow the declarations, so the !! throws only if an attribute was not
    // registered. The ids go in requiresSmartMode, resolver, taskType order to match the schema's
    // constructor.
    return TestNodeLocationResolverEntityGeneratedSchema(RTfindAttribute(this, TestNodeLocationResolverEntity::requiresSmartMode)!!.toLong(), RTfindAttribute(this, TestNodeLocationResolverEntity::resolver)!!.toLong(), RTfindAttribute(this, TestNodeLocationResolverEntity::taskType)!!.toLong())
  }
}
