/*
 * Registers the DocumentFileEntity schema with a rhizomedb SchemaBuilder and returns an entity
 * factory that holds the resulting attribute ids. Registration has four steps on one builder:
 * record the superclasses, attach each Kotlin property to any attribute the builder already has,
 * declare sixteen attributes under qualified string names with eight boolean flags each, and
 * finally look every attribute up again to fill DocumentFileEntityGeneratedSchema. The last step
 * relies on the earlier ones having run, since it forces each lookup to be non-null.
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
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object DocumentFileEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with the SchemaBuilder as receiver, so every RT call below reads or adds to that
   * builder's state. The final lookups only succeed because the declarations come before them.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // DocumentFileEntity is listed among its own superclasses, next to LegacyEntity, DurableEntity
    // and SharedEntity. Each class goes to RTsuperclass in array order.
    val superclasses = arrayOf(LegacyEntity::class, DurableEntity::class, SharedEntity::class, DocumentFileEntity::class)
    superclasses.forEach {
      RTsuperclass(it)
    }
    // A lookup yields null when the builder knows no attribute for the property yet. Only a
    // non-null id gets the property attached, so an unknown attribute is skipped here instead of
    // failing. Each of the seventeen properties follows this same find-then-attach pair.
    val localAttribute_0: Int? = RTfindAttribute(DocumentFileEntity::document)
    if (localAttribute_0 != null) RTaddPropertyToAttribute(localAttribute_0, DocumentFileEntity::document)
    val localAttribute_1: Int? = RTfindAttribute(DocumentFileEntity::editLogEntity)
    if (localAttribute_1 != null) RTaddPropertyToAttribute(localAttribute_1, DocumentFileEntity::editLogEntity)
    val localAttribute_2: Int? = RTfindAttribute(DocumentFileEntity::fileAddress)
    if (localAttribute_2 != null) RTaddPropertyToAttribute(localAttribute_2, DocumentFileEntity::fileAddress)
    val localAttribute_3: Int? = RTfindAttribute(DocumentFileEntity::canonicalAddress)
    if (localAttribute_3 != null) RTaddPropertyToAttribute(localAttribute_3, DocumentFileEntity::canonicalAddress)
    val localAttribute_4: Int? = RTfindAttribute(DocumentFileEntity::conflict)
    if (localAttribute_4 != null) RTaddPropertyToAttribute(localAttribute_4, DocumentFileEntity::conflict)
    val localAttribute_5: Int? = RTfindAttribute(DocumentFileEntity::saveError)
    if (localAttribute_5 != null) RTaddPropertyToAttribute(localAttribute_5, DocumentFileEntity::saveError)
    val localAttribute_6: Int? = RTfindAttribute(DocumentFileEntity::loadError)
    if (localAttribute_6 != null) RTaddPropertyToAttribute(localAttribute_6, DocumentFileEntity::loadError)
    val localAttribute_7: Int? = RTfindAttribute(DocumentFileEntity::operationsSinceLastSave)
    if (localAttribute_7 != null) RTaddPropertyToAttribute(localAttribute_7, DocumentFileEntity::operationsSinceLastSave)
    val localAttribute_8: Int? = RTfindAttribute(DocumentFileEntity::savedLineSeparator)
    if (localAttribute_8 != null) RTaddPropertyToAttribute(localAttribute_8, DocumentFileEntity::savedLineSeparator)
    val localAttribute_9: Int? = RTfindAttribute(DocumentFileEntity::lineSeparator)
    if (localAttribute_9 != null) RTaddPropertyToAttribute(localAttribute_9, DocumentFileEntity::lineSeparator)
    val localAttribute_10: Int? = RTfindAttribute(DocumentFileEntity::readCharset)
    if (localAttribute_10 != null) RTaddPropertyToAttribute(localAttribute_10, DocumentFileEntity::readCharset)
    val localAttribute_11: Int? = RTfindAttribute(DocumentFileEntity::lastReadCharset)
    if (localAttribute_11 != null) RTaddPropertyToAttribute(localAttribute_11, DocumentFileEntity::lastReadCharset)
    val localAttribute_12: Int? = RTfindAttribute(DocumentFileEntity::writeCharset)
    if (localAttribute_12 != null) RTaddPropertyToAttribute(localAttribute_12, DocumentFileEntity::writeCharset)
    val localAttribute_13: Int? = RTfindAttribute(DocumentFileEntity::fileBom)
    if (localAttribute_13 != null) RTaddPropertyToAttribute(localAttribute_13, DocumentFileEntity::fileBom)
    val localAttribute_14: Int? = RTfindAttribute(DocumentFileEntity::hashToOverwrite)
    if (localAttribute_14 != null) RTaddPropertyToAttribute(localAttribute_14, DocumentFileEntity::hashToOverwrite)
    val localAttribute_15: Int? = RTfindAttribute(DocumentFileEntity::writeCount)
    if (localAttribute_15 != null) RTaddPropertyToAttribute(localAttribute_15, DocumentFileEntity::writeCount)
    // uid is searched under DurableEntity::uid but attached to DocumentFileEntity::uid, so the
    // inherited attribute is reused for this entity's property. No declaration for uid appears
    // below.
    val localAttribute_16: Int? = RTfindAttribute(DurableEntity::uid)
    if (localAttribute_16 != null) RTaddPropertyToAttribute(localAttribute_16, DocumentFileEntity::uid)
    // Declarations run in alphabetical order of property name, unlike the lookups above. The
    // string is a literal qualified name of the form package.Class/property, so it does not follow
    // a property rename by itself. canonicalAddress sets none of the eight flags.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::canonicalAddress,
      "fleet.common.document.DocumentFileEntity/canonicalAddress",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::conflict,
      "fleet.common.document.DocumentFileEntity/conflict",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    // document and editLogEntity are the only attributes with the second flag set. document also
    // shares its fourth flag with fileAddress.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::document,
      "fleet.common.document.DocumentFileEntity/document",
      RTSchemaConstructor(false, true, false, true, false, false, false, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::editLogEntity,
      "fleet.common.document.DocumentFileEntity/editLogEntity",
      RTSchemaConstructor(false, true, false, false, false, false, true, false),
    )
    // fileAddress is the only attribute that combines the fourth and seventh flags.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::fileAddress,
      "fleet.common.document.DocumentFileEntity/fileAddress",
      RTSchemaConstructor(false, false, false, true, false, false, true, false),
    )
    // fileBom, lastReadCharset, loadError and saveError match canonicalAddress and conflict in
    // setting no flag. That makes six attributes with all eight false.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::fileBom,
      "fleet.common.document.DocumentFileEntity/fileBom",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    // The seventh flag alone marks hashToOverwrite and six later attributes: lineSeparator,
    // operationsSinceLastSave, readCharset, savedLineSeparator, writeCharset and writeCount.
    // editLogEntity and fileAddress carry it together with another flag.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::hashToOverwrite,
      "fleet.common.document.DocumentFileEntity/hashToOverwrite",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::lastReadCharset,
      "fleet.common.document.DocumentFileEntity/lastReadCharset",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::lineSeparator,
      "fleet.common.document.DocumentFileEntity/lineSeparator",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::loadError,
      "fleet.common.document.DocumentFileEntity/loadError",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::operationsSinceLastSave,
      "fleet.common.document.DocumentFileEntity/operationsSinceLastSave",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::readCharset,
      "fleet.common.document.DocumentFileEntity/readCharset",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::saveError,
      "fleet.common.document.DocumentFileEntity/saveError",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::savedLineSeparator,
      "fleet.common.document.DocumentFileEntity/savedLineSeparator",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::writeCharset,
      "fleet.common.document.DocumentFileEntity/writeCharset",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // writeCount is the last declaration. Adding a property takes three edits: a lookup pair
    // above, a declaration here, and a named argument in the schema call below. If any is missing,
    // the property's id is either never registered or never handed to the factory.
    RTdeclareAttribute_fnNvajE(
      DocumentFileEntity::writeCount,
      "fleet.common.document.DocumentFileEntity/writeCount",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // Every id is looked up again after the declarations, and each !! throws a
    // NullPointerException if a lookup still yields null. That aborts the whole registration. For
    // uid this means DurableEntity's attribute must already be in the builder, because nothing
    // above declares it. The named arguments follow the declaration order, with uid placed first.
    return DocumentFileEntityGeneratedSchema(
        uid = RTfindAttribute(DurableEntity::uid)!!,
        canonicalAddress = RTfindAttribute(DocumentFileEntity::canonicalAddress)!!,
        conflict = RTfindAttribute(DocumentFileEntity::conflict)!!,
        document = RTfindAttribute(DocumentFileEntity::document)!!,
        editLogEntity = RTfindAttribute(DocumentFileEntity::editLogEntity)!!,
        fileAddress = RTfindAttribute(DocumentFileEntity::fileAddress)!!,
        fileBom = RTfindAttribute(DocumentFileEntity::fileBom)!!,
        hashToOverwrite = RTfindAttribute(DocumentFileEntity::hashToOverwrite)!!,
        lastReadCharset = RTfindAttribute(DocumentFileEntity::lastReadCharset)!!,
        lineSeparator = RTfindAttribute(DocumentFileEntity::lineSeparator)!!,
        loadError = RTfindAttribute(DocumentFileEntity::loadError)!!,
        operationsSinceLastSave = RTfindAttribute(DocumentFileEntity::operationsSinceLastSave)!!,
        readCharset = RTfindAttribute(DocumentFileEntity::readCharset)!!,
        saveError = RTfindAttribute(DocumentFileEntity::saveError)!!,
        savedLineSeparator = RTfindAttribute(DocumentFileEntity::savedLineSeparator)!!,
        writeCharset = RTfindAttribute(DocumentFileEntity::writeCharset)!!,
        writeCount = RTfindAttribute(DocumentFileEntity::writeCount)!!,
      )
  }
}
