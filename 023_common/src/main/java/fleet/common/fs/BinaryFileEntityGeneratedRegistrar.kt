/*
 * Registers the schema for BinaryFileEntity in a fixed order: it names its four supertypes, links
 * properties to any attributes that already exist, and declares its three own attributes under
 * qualified string names. It then returns a schema object holding all four attribute handles. The
 * order matters, because the final lookups use !! and would throw if a declaration had not taken
 * effect.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object BinaryFileEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(BinaryFileEntity::class)
    // Each ?.let links a property only when the lookup finds an existing attribute; a null result
    // just skips the link.
    RTfindAttribute(BinaryFileEntity::fileAddress)?.let {
      RTaddPropertyToAttribute(it, BinaryFileEntity::fileAddress)
    }
    RTfindAttribute(BinaryFileEntity::lastSeenHash)?.let {
      RTaddPropertyToAttribute(it, BinaryFileEntity::lastSeenHash)
    }
    RTfindAttribute(BinaryFileEntity::sureBinary)?.let {
      RTaddPropertyToAttribute(it, BinaryFileEntity::sureBinary)
    }
    // uid is looked up through DurableEntity and is not declared here, so this entity reuses the
    // inherited attribute.
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, BinaryFileEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(BinaryFileEntity::fileAddress, "fleet.common.fs.BinaryFileEntity/fileAddress", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    RTdeclareAttribute_fnNvajE(BinaryFileEntity::lastSeenHash, "fleet.common.fs.BinaryFileEntity/lastSeenHash", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(BinaryFileEntity::sureBinary, "fleet.common.fs.BinaryFileEntity/sureBinary", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here must succeed or !! throws, and uidAttr depends on DurableEntity's
    // attribute already being registered.
    return BinaryFileEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!,
      fileAddressAttr = RTfindAttribute(BinaryFileEntity::fileAddress)!!,
      lastSeenHashAttr = RTfindAttribute(BinaryFileEntity::lastSeenHash)!!,
      sureBinaryAttr = RTfindAttribute(BinaryFileEntity::sureBinary)!!
    )
  }
}
