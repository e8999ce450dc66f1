/*
 * Registers the PtyOutputEntity schema on a SchemaBuilder and returns the factory that creates its
 * entity objects. It first records the supertypes, then ties each property to any attribute the
 * builder already knows for it. Next it declares the four attributes that belong to
 * PtyOutputEntity itself. Finally it looks up all seven attribute ids to build
 * PtyOutputEntityGeneratedSchema, so the declarations must come before that final lookup.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object PtyOutputEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, TerminalOutputEntity::class)
    RTsuperclass(this, PtyOutputEntity::class)
    
    // Each block asks the builder for an existing attribute and adds the property to it only when
    // one is found; a null result skips the block without error.
    run {
      val attr = RTfindAttribute(this, PtyOutputEntity::execApiProcess)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::execApiProcess)
      }
    }
    
    run {
      val attr = RTfindAttribute(this, PtyOutputEntity::input)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::input)
      }
    }
    
    run {
      val attr = RTfindAttribute(this, PtyOutputEntity::initialDisplayWidth)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::initialDisplayWidth)
      }
    }
    
    run {
      val attr = RTfindAttribute(this, PtyOutputEntity::initialDisplayHeight)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::initialDisplayHeight)
      }
    }
    
    run {
      // The three inherited properties are looked up by the TerminalOutputEntity property but
      // attached as PtyOutputEntity properties. The subtype property is therefore tied to the
      // attribute found for the base-type property, and no separate attribute is declared for
      // these three here.
      val attr = RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::entityWithOutput)
      }
    }
    
    run {
      val attr = RTfindAttribute(this, TerminalOutputEntity::screenFlow)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::screenFlow)
      }
    }
    
    run {
      val attr = RTfindAttribute(this, TerminalOutputEntity::commandsFlow)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, PtyOutputEntity::commandsFlow)
      }
    }
    
    // The attribute name is the fully qualified interface name, a slash and the property name. Of
    // the eight RTSchemaConstructor flags, only the seventh is true, here and for input; the
    // height and width declarations pass all false.
    RTdeclareAttribute_fnNvajE(this, PtyOutputEntity::execApiProcess, "fleet.workspace.run.api.PtyOutputEntity/execApiProcess", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false,
    ))
    
    RTdeclareAttribute_fnNvajE(this, PtyOutputEntity::initialDisplayHeight, "fleet.workspace.run.api.PtyOutputEntity/initialDisplayHeight", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      false,
      false,
    ))
    
    RTdeclareAttribute_fnNvajE(this, PtyOutputEntity::initialDisplayWidth, "fleet.workspace.run.api.PtyOutputEntity/initialDisplayWidth", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      false,
      false,
    ))
    
    RTdeclareAttribute_fnNvajE(this, PtyOutputEntity::input, "fleet.workspace.run.api.PtyOutputEntity/input", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false,
    ))
    
    // Every lookup is asserted with !!, so registration throws a NullPointerException if any of
    // the seven attributes is still unknown. Arguments must follow the
    // PtyOutputEntityGeneratedSchema constructor order: commandsFlow, entityWithOutput,
    // screenFlow, then the four PtyOutputEntity attributes.
    return PtyOutputEntityGeneratedSchema(RTfindAttribute(this, TerminalOutputEntity::commandsFlow)!!.toLong(), RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)!!.toLong(), RTfindAttribute(this, TerminalOutputEntity::screenFlow)!!.toLong(), RTfindAttribute(this, PtyOutputEntity::execApiProcess)!!.toLong(), RTfindAttribute(this, PtyOutputEntity::initialDisplayHeight)!!.toLong(), RTfindAttribute(this, PtyOutputEntity::initialDisplayWidth)!!.toLong(), RTfindAttribute(this, PtyOutputEntity::input)!!.toLong())
  }
}
