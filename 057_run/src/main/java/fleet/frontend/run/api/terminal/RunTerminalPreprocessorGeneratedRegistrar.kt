/*
 * Builds the schema for RunTerminalPreprocessor entities by declaring its two supertypes, making
 * sure the order attribute exists, and then returning a factory that carries that attribute's id.
 * The attribute is looked up again after the branch, so the factory gets the id whether the
 * attribute was declared here or earlier.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object RunTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTerminalPreprocessor::class)

    // If order is already declared, the property is attached to that attribute instead of declaring,
    // so repeated registration reuses the existing one.
    val existing = RTfindAttribute(RunTerminalPreprocessor::order)
    if (existing != null) {
      RTaddPropertyToAttribute(existing, RunTerminalPreprocessor::order)
    } else {
      RTdeclareAttribute_fnNvajE(
        RunTerminalPreprocessor::order,
        "fleet.frontend.run.api.terminal.RunTerminalPreprocessor/order",
        RTSchemaConstructor(false, false, false, false, false, false, false, false)
      )
    }

    // The !! throws if the attribute still cannot be found, and the id is converted to Long for
    // the factory.
    return RunTerminalPreprocessorGeneratedSchema(
      orderAttr = RTfindAttribute(RunTerminalPreprocessor::order)!!.toLong()
    )
  }
}
