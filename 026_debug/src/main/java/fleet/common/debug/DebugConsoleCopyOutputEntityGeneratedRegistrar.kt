/*
 * Registers the copy-output entity's schema with the builder and returns the factory that builds
 * its instances. It first names the supertypes, then binds the entity's properties to attributes
 * the builder already knows. Next it declares the runNodeEntity attribute under its ident. Last,
 * it looks both attribute ids up again to build the schema object that the implementation class
 * reads them from.
 */
package fleet.common.debug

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

object DebugConsoleCopyOutputEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugConsoleCopyOutputEntity::class)
    // A null lookup only skips the binding; the declaration below runs either way.
    run {
      val attr = RTfindAttribute(this, DebugConsoleCopyOutputEntity::runNodeEntity)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, DebugConsoleCopyOutputEntity::runNodeEntity)
      }
    }
    run {
      // uid is inherited, so its attribute is looked up through DurableEntity::uid and bound to
      // this entity's uid property.
      val attr = RTfindAttribute(this, DurableEntity::uid)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, DebugConsoleCopyOutputEntity::uid)
      }
    }
    RTdeclareAttribute_fnNvajE(this, DebugConsoleCopyOutputEntity::runNodeEntity, "fleet.common.debug.DebugConsoleCopyOutputEntity/runNodeEntity", RTSchemaConstructor(
      false,
      true,
      false,
      false,
      false,
      true,
      true,
      false))
    // Each !! throws if its attribute is unknown at this point, and the ids must be passed in the
    // schema constructor's order: uid first, then runNodeEntity.
    return DebugConsoleCopyOutputEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, DebugConsoleCopyOutputEntity::runNodeEntity)!!.toLong())
  }
}
