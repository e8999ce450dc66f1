/*
 * Registers the schema for BoundDebugWatchEntity and returns the factory that creates its
 * entities. It first lists the supertypes, from LegacyEntity down to BoundDebugWatchEntity itself.
 * It then links each property to an attribute that RTfindAttribute can already find and declares
 * the four attributes the type owns. Finally it reads back all six attribute ids into a
 * BoundDebugWatchEntityGeneratedSchema, whose ids feed the getters and setters of
 * BoundDebugWatchEntityGeneratedImpl.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.SharedEntity

object BoundDebugWatchEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    `RTsuperclass`(LegacyEntity::class)

    `RTsuperclass`(fleet.kernel.DurableEntity::class)

    `RTsuperclass`(SharedEntity::class)

    `RTsuperclass`(fleet.common.debug.DebugEntity::class)

    `RTsuperclass`(fleet.common.debug.BoundDebugWatchEntity::class)

    // Each link runs only when RTfindAttribute returns an attribute; a null result skips it
    // without error.
    `RTfindAttribute`(fleet.common.debug.BoundDebugWatchEntity::frame)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::frame)
    }

    `RTfindAttribute`(fleet.common.debug.BoundDebugWatchEntity::debugWatchEntity)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::debugWatchEntity)
    }

    `RTfindAttribute`(fleet.common.debug.BoundDebugWatchEntity::variable)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::variable)
    }

    `RTfindAttribute`(fleet.common.debug.BoundDebugWatchEntity::document)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::document)
    }

    // Inherited properties are mapped onto the attribute of the supertype that declares them:
    // DebugEntity's childrenSyncState and DurableEntity's uid are reused under this type's
    // property references.
    `RTfindAttribute`(fleet.common.debug.DebugEntity::childrenSyncState)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::childrenSyncState)
    }

    `RTfindAttribute`(fleet.kernel.DurableEntity::uid)?.let {
      `RTaddPropertyToAttribute`(it, fleet.common.debug.BoundDebugWatchEntity::uid)
    }

    // Each ident string is the fully qualified type name, a slash and the property name. The two
    // required references, debugWatchEntity and frame, share one RTSchemaConstructor flag pattern,
    // and the two optional ones, document and variable, share another.
    `RTdeclareAttribute`(
      BoundDebugWatchEntity::debugWatchEntity,
      "fleet.common.debug.BoundDebugWatchEntity/debugWatchEntity",
      RTSchemaConstructor(false, true, false, false, false, true, true, false),
    )

    `RTdeclareAttribute`(
      BoundDebugWatchEntity::document,
      "fleet.common.debug.BoundDebugWatchEntity/document",
      RTSchemaConstructor(false, true, false, false, true, false, false, false),
    )

    `RTdeclareAttribute`(
      BoundDebugWatchEntity::frame,
      "fleet.common.debug.BoundDebugWatchEntity/frame",
      RTSchemaConstructor(false, true, false, false, false, true, true, false),
    )

    `RTdeclareAttribute`(
      BoundDebugWatchEntity::variable,
      "fleet.common.debug.BoundDebugWatchEntity/variable",
      RTSchemaConstructor(false, true, false, false, true, false, false, false),
    )

    // Every lookup is forced with !!, so registration throws a NullPointerException if any of the
    // six attributes cannot be found. The argument order must match the schema constructor's
    // parameters: uid, childrenSyncState, debugWatchEntity, document, frame, variable.
    return  fleet.common.debug.BoundDebugWatchEntityGeneratedSchema(
      RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      RTfindAttribute(fleet.common.debug.DebugEntity::childrenSyncState)!!.toLong(),
      RTfindAttribute(fleet.common.debug.BoundDebugWatchEntity::debugWatchEntity)!!.toLong(),
      RTfindAttribute(fleet.common.debug.BoundDebugWatchEntity::document)!!.toLong(),
      RTfindAttribute(fleet.common.debug.BoundDebugWatchEntity::frame)!!.toLong(),
      RTfindAttribute(fleet.common.debug.BoundDebugWatchEntity::variable)!!.toLong(),
    )
  }
}
