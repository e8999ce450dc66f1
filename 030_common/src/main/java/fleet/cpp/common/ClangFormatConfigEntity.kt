/*
 * Describes a durable database entity linking a directory address to one clang-format config
 * document; the companion declares both required attributes and the entity's two properties read
 * them by delegation.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

data class ClangFormatConfigEntity(override val eid: Int) : Entity {
  val directoryAddress by DirectoryAddressAttr

  val configDocument by ConfigDocumentAttr

  companion object : DurableEntityType<ClangFormatConfigEntity>(ClangFormatConfigEntity::class, ::ClangFormatConfigEntity) {

    /**
     * Unique index: no two entities may share a directory address.
     */
    val DirectoryAddressAttr: Attributes<ClangFormatConfigEntity>.Required<FileAddress> =
      requiredValue("directoryAddress", FileAddress.serializer(), Indexing.UNIQUE)

    /**
     * Lowercase alias of the same attribute; without the JvmName its getter would clash on the JVM
     * with getDirectoryAddressAttr from the capitalized property.
     */
    @get:JvmName("getDirectoryAddressAttrLower")
    val directoryAddressAttr: Attributes<ClangFormatConfigEntity>.Required<FileAddress>
      get() = DirectoryAddressAttr

    val ConfigDocumentAttr: Attributes<ClangFormatConfigEntity>.Required<DocumentEntity> = requiredRef("configDocument",
      RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("getConfigDocumentAttrLower")
    val configDocumentAttr: Attributes<ClangFormatConfigEntity>.Required<DocumentEntity>
      get() = ConfigDocumentAttr
  }
}
