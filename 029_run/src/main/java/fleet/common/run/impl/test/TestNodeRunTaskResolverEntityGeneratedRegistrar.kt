/*
 * Registers the schema of TestNodeRunTaskResolverEntity with a SchemaBuilder. It names the
 * superclasses, binds each of the three properties to an attribute that already exists, and
 * declares each attribute under its fully qualified name. It then returns a
 * TestNodeRunTaskResolverEntityGeneratedSchema built from the three attributes, looked up again.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object TestNodeRunTaskResolverEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(TestNodeRunTaskResolverEntity::class)
        // The `?.let` skips the binding when no attribute is found yet, so these lookups cannot
        // fail.
        RTfindAttribute(TestNodeRunTaskResolverEntity::taskType)?.let { RTaddPropertyToAttribute(it, TestNodeRunTaskResolverEntity::taskType) }
        RTfindAttribute(TestNodeRunTaskResolverEntity::requiresSmartMode)?.let { RTaddPropertyToAttribute(it, TestNodeRunTaskResolverEntity::requiresSmartMode) }
        RTfindAttribute(TestNodeRunTaskResolverEntity::resolver)?.let { RTaddPropertyToAttribute(it, TestNodeRunTaskResolverEntity::resolver) }
        RTdeclareAttribute(TestNodeRunTaskResolverEntity::requiresSmartMode, "fleet.common.run.impl.test.TestNodeRunTaskResolverEntity/requiresSmartMode", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute(TestNodeRunTaskResolverEntity::resolver, "fleet.common.run.impl.test.TestNodeRunTaskResolverEntity/resolver", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Unlike the other two declarations, taskType passes true as the third RTSchemaConstructor
        // flag.
        RTdeclareAttribute(TestNodeRunTaskResolverEntity::taskType, "fleet.common.run.impl.test.TestNodeRunTaskResolverEntity/taskType", RTSchemaConstructor(false, false, true, false, false, false, true, false))
        // The `!!` lookups depend on the declarations above. Moving this return before them would
        // throw a NullPointerException.
        return TestNodeRunTaskResolverEntityGeneratedSchema(RTfindAttribute(TestNodeRunTaskResolverEntity::requiresSmartMode)!!, RTfindAttribute(TestNodeRunTaskResolverEntity::resolver)!!, RTfindAttribute(TestNodeRunTaskResolverEntity::taskType)!!)
    }
}
