/*
 * Builds the database schema for ProcessInfoEntity and returns the factory that creates its
 * entities. It first records the supertype chain, then binds each property to an attribute that
 * already exists, then declares every attribute under an ident made of the interface's full name,
 * a slash and the property name. Finally it looks up all eight attribute ids and passes them to
 * ProcessInfoEntityGeneratedSchema. That lookup must come after the declarations, because each one
 * is unwrapped with !! and would throw if its attribute were missing.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object ProcessInfoEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are registered from the most general to ProcessInfoEntity itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ProcessInfoEntity::class)
    // RTfindAttribute is null when no attribute is registered yet, and in that case ?.let skips
    // the binding instead of failing.
    RTfindAttribute(this, ProcessInfoEntity::runNodeEntity)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::runNodeEntity) }
    RTfindAttribute(this, ProcessInfoEntity::cwd)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::cwd) }
    RTfindAttribute(this, ProcessInfoEntity::program)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::program) }
    RTfindAttribute(this, ProcessInfoEntity::arguments)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::arguments) }
    RTfindAttribute(this, ProcessInfoEntity::workingDirectory)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::workingDirectory) }
    RTfindAttribute(this, ProcessInfoEntity::exitCode)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::exitCode) }
    RTfindAttribute(this, ProcessInfoEntity::pid)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::pid) }
    // This is the one binding where the attribute is looked up by another type's property,
    // DurableEntity::uid, but attached to ProcessInfoEntity::uid.
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, ProcessInfoEntity::uid) }
    // Of the eight flags, the seventh is set for exactly the four non-null properties: arguments,
    // program, runNodeEntity and workingDirectory.
    RTdeclareAttribute(this, ProcessInfoEntity::arguments, "fleet.common.run.api.ProcessInfoEntity/arguments", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, ProcessInfoEntity::cwd, "fleet.common.run.api.ProcessInfoEntity/cwd", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, ProcessInfoEntity::exitCode, "fleet.common.run.api.ProcessInfoEntity/exitCode", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, ProcessInfoEntity::pid, "fleet.common.run.api.ProcessInfoEntity/pid", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, ProcessInfoEntity::program, "fleet.common.run.api.ProcessInfoEntity/program", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // This is the only declaration that also sets the second, fourth and sixth flags, matching the
    // unique, cascade-delete reference.
    RTdeclareAttribute(this, ProcessInfoEntity::runNodeEntity, "fleet.common.run.api.ProcessInfoEntity/runNodeEntity", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    RTdeclareAttribute(this, ProcessInfoEntity::workingDirectory, "fleet.common.run.api.ProcessInfoEntity/workingDirectory", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Arguments are positional and must follow the constructor's order: uid, arguments, cwd,
    // exitCode, pid, program, runNodeEntity, workingDirectory. Swapping two would make the
    // matching accessors read the wrong attribute.
    return ProcessInfoEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::arguments)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::cwd)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::exitCode)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::pid)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::program)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::runNodeEntity)!!.toLong(), RTfindAttribute(this, ProcessInfoEntity::workingDirectory)!!.toLong())
  }
}
