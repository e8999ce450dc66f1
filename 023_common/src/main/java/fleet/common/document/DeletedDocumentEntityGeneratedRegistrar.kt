/*
 * Builds the runtime schema of DeletedDocumentEntity in passes. It first names the supertypes. It
 * then binds each interface property to an attribute wherever a lookup already finds one. Next it
 * declares each of the eight attributes under a qualified ident with a set of flags. Finally it
 * looks all eight up again and packs their handles into the schema object, which is returned as
 * the factory and which the generated implementation reads its handles from.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

/**
 * Registers the schema of [DeletedDocumentEntity].
 */
object DeletedDocumentEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * The steps must stay in this order, because the lookups at the end use !! and depend on every
   * attribute having been declared first.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DeletedDocumentEntity::class)
    // A lookup may yield null. In that case nothing is bound for that property here, and only the
    // declaration below handles it.
    RTfindAttribute(DeletedDocumentEntity::documentId)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::documentId) }
    RTfindAttribute(DeletedDocumentEntity::lastKnownText)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::lastKnownText) }
    RTfindAttribute(DeletedDocumentEntity::lastFileAddress)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::lastFileAddress) }
    RTfindAttribute(DeletedDocumentEntity::firstFileAddress)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::firstFileAddress) }
    RTfindAttribute(DeletedDocumentEntity::contentAtOpen)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::contentAtOpen) }
    RTfindAttribute(DeletedDocumentEntity::editLog)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::editLog) }
    RTfindAttribute(DeletedDocumentEntity::lastKnownTimestamp)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::lastKnownTimestamp) }
    RTfindAttribute(DeletedDocumentEntity::undoLogsByAuthor)?.also { RTaddPropertyToAttribute(it, DeletedDocumentEntity::undoLogsByAuthor) }
    // The flag patterns line up with the interface. The two @Indexed @Unique properties,
    // documentId and lastFileAddress, share one pattern. The two nullable ones, contentAtOpen and
    // firstFileAddress, have every flag false. The four other non-null ones set only the seventh
    // flag.
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::contentAtOpen, "fleet.common.document.DeletedDocumentEntity/contentAtOpen", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::documentId, "fleet.common.document.DeletedDocumentEntity/documentId", RTSchemaConstructor(
                                                                                                                             false, false, true, true, false, false, true, false))
    // Each ident is the interface's qualified name, a slash, and the property name, as in
    // fleet.common.document.DeletedDocumentEntity/editLog. These are literal strings, so renaming
    // a property or moving the interface leaves them unchanged unless they are edited too.
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::editLog, "fleet.common.document.DeletedDocumentEntity/editLog", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::firstFileAddress, "fleet.common.document.DeletedDocumentEntity/firstFileAddress", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::lastFileAddress, "fleet.common.document.DeletedDocumentEntity/lastFileAddress", RTSchemaConstructor(
                                                                                                                                    false, false, true, true, false, false, true, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::lastKnownText, "fleet.common.document.DeletedDocumentEntity/lastKnownText", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::lastKnownTimestamp, "fleet.common.document.DeletedDocumentEntity/lastKnownTimestamp", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(DeletedDocumentEntity::undoLogsByAuthor, "fleet.common.document.DeletedDocumentEntity/undoLogsByAuthor", RTSchemaConstructor(
                                                                                                                             false, false, false, false, false, false, true, false))
    // The handles are passed by position in alphabetical property order, which must match the
    // schema constructor's parameter order; if the orders differ, a field receives another
    // property's handle, and the implementation then reads and writes the wrong attribute. Each !!
    // throws a NullPointerException if that attribute still cannot be found.
    return DeletedDocumentEntityGeneratedSchema(RTfindAttribute(DeletedDocumentEntity::contentAtOpen)!!,
                        RTfindAttribute(DeletedDocumentEntity::documentId)!!,
                        RTfindAttribute(DeletedDocumentEntity::editLog)!!,
                        RTfindAttribute(DeletedDocumentEntity::firstFileAddress)!!,
                        RTfindAttribute(DeletedDocumentEntity::lastFileAddress)!!,
                        RTfindAttribute(DeletedDocumentEntity::lastKnownText)!!,
                        RTfindAttribute(DeletedDocumentEntity::lastKnownTimestamp)!!,
                        RTfindAttribute(DeletedDocumentEntity::undoLogsByAuthor)!!)
  }
}
