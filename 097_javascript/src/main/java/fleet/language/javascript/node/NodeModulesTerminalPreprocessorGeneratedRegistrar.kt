/*
 * Registers the preprocessor's schema by declaring its entity supertypes and sharing the order
 * attribute already defined for RunTerminalPreprocessor. It then builds the schema object that the
 * generated entity reads order through.
 */
package fleet.language.javascript.node

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor

object NodeModulesTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTerminalPreprocessor::class)
    RTsuperclass(NodeModulesTerminalPreprocessor::class)
    // Links this type's order property to the inherited attribute so both properties resolve to
    // the same stored value.
    RTfindAttribute(RunTerminalPreprocessor::order)?.let {
       RTaddPropertyToAttribute(it, NodeModulesTerminalPreprocessor::order)
    }
    // The !! needs the inherited attribute to exist. The lookup above only skips linking when it
    // is missing, but this one throws.
    return NodeModulesTerminalPreprocessorGeneratedSchema(RTfindAttribute(RunTerminalPreprocessor::order)!!)
  }
}
