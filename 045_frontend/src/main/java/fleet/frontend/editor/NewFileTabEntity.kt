package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.api.resolveChild
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.UID
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class NewFileTabEntity(override val eid: EID) : Entity {
  val uid: UID by UidAttr

  val document: DocumentEntity by DocumentAttr

  val directory: FileAddress by DirectoryAttr

  val siblingNames: Set<String> by SiblingNamesAttr

  val fileName: String by FileNameAttr

  val editor: EditorEntity by EditorAttr

  /**
   * Derived, not stored: changing DirectoryAttr or FileNameAttr changes this address.
   */
  val fileAddress: FileAddress get() = directory.resolveChild(fileName)

  companion object : EntityType<NewFileTabEntity>(NewFileTabEntity::class, ::NewFileTabEntity) {
    // Indexing.UNIQUE lets a tab be found by its uid; two tabs may not share one.
    val UidAttr = requiredValue("uid", UID.serializer(), Indexing.UNIQUE)
    @get:JvmName("getUidAttribute") val uidAttr get() = UidAttr

    // The tab goes away when its document is deleted.
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getDocumentAttribute") val documentAttr get() = DocumentAttr

    val DirectoryAttr = requiredValue("directory", FileAddress.serializer())
    @get:JvmName("getDirectoryAttribute") val directoryAttr get() = DirectoryAttr

    val SiblingNamesAttr = requiredValue("siblingNames", SetSerializer(String.serializer()))
    @get:JvmName("getSiblingNamesAttribute") val siblingNamesAttr get() = SiblingNamesAttr

    val FileNameAttr = requiredValue("fileName", String.serializer())
    @get:JvmName("getFileNameAttribute") val fileNameAttr get() = FileNameAttr

    // The tab and its editor delete each other, and UNIQUE allows one tab per editor.
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
  }
}
