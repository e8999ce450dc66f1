/*
 * Registers the preprocessor's entity schema. It declares the superclasses and attaches the
 * preprocessor's order property to the order attribute found for RunTerminalPreprocessor. It then
 * returns a schema holding that attribute, which the entity implementation uses for its order
 * reads and writes.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor

public object PythonVirtualEnvTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, RunTerminalPreprocessor::class)
        RTsuperclass(this, PythonVirtualEnvTerminalPreprocessor::class)
        val orderAttribute: Int? = RTfindAttribute(this, RunTerminalPreprocessor::order)
        if (orderAttribute != null) {
            RTaddPropertyToAttribute(this, orderAttribute, PythonVirtualEnvTerminalPreprocessor::order)
        }
        // The attribute is looked up again and asserted non-null, so registration throws when
        // RunTerminalPreprocessor's order attribute is absent, even though the step above was
        // merely skipped in that case.
        return PythonVirtualEnvTerminalPreprocessorGeneratedSchema(RTfindAttribute(this, RunTerminalPreprocessor::order)!!)
    }
}
