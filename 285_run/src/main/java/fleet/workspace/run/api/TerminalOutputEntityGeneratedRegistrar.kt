/*
 * Registers the TerminalOutputEntity schema and returns the schema object that maps its three
 * properties to attribute ids. First it names the supertypes. Then it attaches each property to an
 * attribute, if one is already found for it. Next it declares all three attributes under fully
 * qualified string names. Last it looks up their ids to build the schema that
 * TerminalOutputEntityGeneratedImpl reads through.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import kotlin.reflect.KProperty1

object TerminalOutputEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(TerminalOutputEntity::class)
    // Each of these blocks looks up an existing attribute for one property and attaches the
    // property to it. When the lookup returns null, the property is skipped at this step.
    run {
        val attribute: KProperty1<fleet.workspace.run.api.TerminalOutputEntity, *> =
          (fleet.workspace.run.api.TerminalOutputEntity::entityWithOutput)
        val attribute1: Int? = RTfindAttribute(attribute)
        if (attribute1 != null) {
          RTaddPropertyToAttribute(attribute1, attribute)
        }
      }
    run {
        val attribute: KProperty1<fleet.workspace.run.api.TerminalOutputEntity, *> =
          (fleet.workspace.run.api.TerminalOutputEntity::screenFlow)
        val attribute1: Int? = RTfindAttribute(attribute)
        if (attribute1 != null) {
          RTaddPropertyToAttribute(attribute1, attribute)
        }
      }
    run {
        val attribute: KProperty1<fleet.workspace.run.api.TerminalOutputEntity, *> =
          (fleet.workspace.run.api.TerminalOutputEntity::commandsFlow)
        val attribute1: Int? = RTfindAttribute(attribute)
        if (attribute1 != null) {
          RTaddPropertyToAttribute(attribute1, attribute)
        }
      }
    // Each attribute gets a string name of the form interface name, then a slash, then the
    // property name. Both flow attributes use the same flag set.
    RTdeclareAttribute(
      this,
      (fleet.workspace.run.api.TerminalOutputEntity::commandsFlow),
      "fleet.workspace.run.api.TerminalOutputEntity/commandsFlow",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // entityWithOutput sets its second and sixth flags, which the two flow attributes leave false.
    // What each flag means is defined by RTSchemaConstructor.
    RTdeclareAttribute(
      this,
      (fleet.workspace.run.api.TerminalOutputEntity::entityWithOutput),
      "fleet.workspace.run.api.TerminalOutputEntity/entityWithOutput",
      RTSchemaConstructor(false, true, false, false, false, true, true, false),
    )
    RTdeclareAttribute(
      this,
      (fleet.workspace.run.api.TerminalOutputEntity::screenFlow),
      "fleet.workspace.run.api.TerminalOutputEntity/screenFlow",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // These lookups come after the declarations, so each should find an id. The !! throws
    // NullPointerException if one does not.
    return TerminalOutputEntityGeneratedSchema(
      commandsFlowAttr = RTfindAttribute((fleet.workspace.run.api.TerminalOutputEntity::commandsFlow))!!,
      entityWithOutputAttr = RTfindAttribute((fleet.workspace.run.api.TerminalOutputEntity::entityWithOutput))!!,
      screenFlowAttr = RTfindAttribute((fleet.workspace.run.api.TerminalOutputEntity::screenFlow))!!,
    )
  }
}
