/*
 * Registers the worker entity's schema by recording its supertypes, linking each property to any
 * attribute already known, and declaring the three attributes under qualified string names. It
 * then resolves their ids into a schema object that serves as the entity factory, so the
 * declarations must come before those final lookups.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DocumentFileWorkerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentFileWorkerEntity::class)
    // Links the property only if an attribute is already found for it; a null result skips linking
    // here and leaves the property to the declaration below.
    run {
      val attr = RTfindAttribute(this@registerSchema, DocumentFileWorkerEntity::documentFile)
      if (attr != null) RTaddPropertyToAttribute(this@registerSchema, attr, DocumentFileWorkerEntity::documentFile)
    }
    run {
      val attr = RTfindAttribute(this@registerSchema, DocumentFileWorkerEntity::document)
      if (attr != null) RTaddPropertyToAttribute(this@registerSchema, attr, DocumentFileWorkerEntity::document)
    }
    run {
      val attr = RTfindAttribute(this@registerSchema, DocumentFileWorkerEntity::channel)
      if (attr != null) RTaddPropertyToAttribute(this@registerSchema, attr, DocumentFileWorkerEntity::channel)
    }
    RTdeclareAttribute(
      this,
      DocumentFileWorkerEntity::channel,
      "fleet.common.document.DocumentFileWorkerEntity/channel",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // document and documentFile are declared with the same flag set, which differs from the one
    // used for channel.
    RTdeclareAttribute(
      this,
      DocumentFileWorkerEntity::document,
      "fleet.common.document.DocumentFileWorkerEntity/document",
      RTSchemaConstructor(false, true, false, true, false, true, true, false)
    )
    RTdeclareAttribute(
      this,
      DocumentFileWorkerEntity::documentFile,
      "fleet.common.document.DocumentFileWorkerEntity/documentFile",
      RTSchemaConstructor(false, true, false, true, false, true, true, false)
    )
    // Each lookup uses !!, so an attribute still missing after the declarations throws
    // NullPointerException and no schema is returned.
    return DocumentFileWorkerEntityGeneratedSchema(
        channelAttr = RTfindAttribute(this, DocumentFileWorkerEntity::channel)!!.toLong(),
        documentAttr = RTfindAttribute(this, DocumentFileWorkerEntity::document)!!.toLong(),
        documentFileAttr = RTfindAttribute(this, DocumentFileWorkerEntity::documentFile)!!.toLong()
    )
  }
}
