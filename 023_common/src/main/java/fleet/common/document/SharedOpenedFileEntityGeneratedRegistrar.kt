/*
 * Registers the schema of SharedOpenedFileEntity with a SchemaBuilder and returns the factory that
 * builds its instances. It names the superclasses first. It then binds each property to an
 * attribute that lookup already finds, and declares the four attributes this entity owns, each
 * with its flags. Last, it looks every attribute up again to pass its numeric id into
 * SharedOpenedFileEntityGeneratedSchema. The uid attribute is only looked up under DurableEntity
 * and never declared here, so it must already be registered by the time this runs.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object SharedOpenedFileEntityGeneratedRegistrar : SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(
  ): com.jetbrains.rhizomedb.impl.EntityFactory {

    RTsuperclass(LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(SharedOpenedFileEntity::class)
    // Bind this entity's properties to attributes that are already registered
    RTfindAttribute(SharedOpenedFileEntity::fileAddress)?.let { RTaddPropertyToAttribute(it, SharedOpenedFileEntity::fileAddress) }
    RTfindAttribute(SharedOpenedFileEntity::binaryFileEntity)?.let { RTaddPropertyToAttribute(it, SharedOpenedFileEntity::binaryFileEntity) }
    RTfindAttribute(SharedOpenedFileEntity::documentEntity)?.let { RTaddPropertyToAttribute(it, SharedOpenedFileEntity::documentEntity) }
    RTfindAttribute(SharedOpenedFileEntity::size)?.let { RTaddPropertyToAttribute(it, SharedOpenedFileEntity::size) }
    // uid is looked up under DurableEntity's property but bound to this entity's own uid property,
    // so both properties share one attribute.
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, SharedOpenedFileEntity::uid) }
    // binaryFileEntity and documentEntity get the same flags: unique, card-one, identity and
    // monotonic, with no index.
    RTdeclareAttribute(
      SharedOpenedFileEntity::binaryFileEntity,
      "fleet.common.document.SharedOpenedFileEntity/binaryFileEntity",
      RTSchemaConstructor(
        indexed = false,
        unique = true,
        remappable = false,
        cardOne = true,
        identity = true,
        monotonic = true,
        singleton = false,
        embedded = false,
      ))
    RTdeclareAttribute(
      SharedOpenedFileEntity::documentEntity,
      "fleet.common.document.SharedOpenedFileEntity/documentEntity",
      RTSchemaConstructor(
        indexed = false,
        unique = true,
        remappable = false,
        cardOne = true,
        identity = true,
        monotonic = true,
        singleton = false,
        embedded = false,
      ))
    RTdeclareAttribute(
      SharedOpenedFileEntity::fileAddress,
      "fleet.common.document.SharedOpenedFileEntity/fileAddress",
      RTSchemaConstructor(
        indexed = false,
        unique = false,
        remappable = false,
        cardOne = true,
        identity = false,
        monotonic = false,
        singleton = true,
        embedded = false,
      ))
    // size differs from fileAddress only in cardOne being false.
    RTdeclareAttribute(
      SharedOpenedFileEntity::size,
      "fleet.common.document.SharedOpenedFileEntity/size",
      RTSchemaConstructor(
        indexed = false,
        unique = false,
        remappable = false,
        cardOne = false,
        identity = false,
        monotonic = false,
        singleton = true,
        embedded = false,
      ))
    // Each lookup is forced with !!, so registration throws if any of the five attributes, uid
    // included, is missing. The argument order must match the schema constructor's parameter
    // order.
    return SharedOpenedFileEntityGeneratedSchema(
      RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      RTfindAttribute(SharedOpenedFileEntity::binaryFileEntity)!!.toLong(),
      RTfindAttribute(SharedOpenedFileEntity::documentEntity)!!.toLong(),
      RTfindAttribute(SharedOpenedFileEntity::fileAddress)!!.toLong(),
      RTfindAttribute(SharedOpenedFileEntity::size)!!.toLong()
    )
  }
}
