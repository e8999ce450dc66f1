/*
 * Registers ClientConnectionEntity's schema with a SchemaBuilder and returns a factory that holds
 * the resolved attribute ids. It first lists the supertypes, then binds the interface's properties
 * to any attributes already found. Next it declares the three own attributes with their full names
 * and flags. Finally it looks every attribute up again, including uid, to build
 * ClientConnectionEntityGeneratedSchema.
 */
package fleet.common.topology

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

import com.jetbrains.rhizomedb.LegacyEntity

object ClientConnectionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ClientConnectionEntity::class)

    // An attribute the builder already knows gets this property bound to it, and a null lookup
    // skips the binding.
    RTfindAttribute(this, ClientConnectionEntity::route)?.let { RTaddPropertyToAttribute(this, it, ClientConnectionEntity::route) }
    RTfindAttribute(this, ClientConnectionEntity::socketId)?.let { RTaddPropertyToAttribute(this, it, ClientConnectionEntity::socketId) }
    RTfindAttribute(this, ClientConnectionEntity::presentableName)?.let { RTaddPropertyToAttribute(this, it, ClientConnectionEntity::presentableName) }
    // uid is looked up through the DurableEntity property but bound to
    // ClientConnectionEntity::uid, so the inherited attribute also serves this type.
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, ClientConnectionEntity::uid) }

    // The eight flags differ per attribute: presentableName sets none, route sets the fourth and
    // seventh, and socketId sets the third.
    RTdeclareAttribute(this, ClientConnectionEntity::presentableName, "fleet.common.topology.ClientConnectionEntity/presentableName", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, ClientConnectionEntity::route, "fleet.common.topology.ClientConnectionEntity/route", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    RTdeclareAttribute(this, ClientConnectionEntity::socketId, "fleet.common.topology.ClientConnectionEntity/socketId", RTSchemaConstructor(false, false, true, false, false, false, false, false))

    // Each !! requires the attribute to be found by this point, and a missing one throws
    // NullPointerException instead of yielding a schema.
    return ClientConnectionEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      presentableNameAttr = RTfindAttribute(this, ClientConnectionEntity::presentableName)!!.toLong(),
      routeAttr = RTfindAttribute(this, ClientConnectionEntity::route)!!.toLong(),
      socketIdAttr = RTfindAttribute(this, ClientConnectionEntity::socketId)!!.toLong(),
    )
  }
}
