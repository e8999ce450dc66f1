/*
 * Defines a rhizomedb entity whose companion declares the attributes and whose properties read
 * them by delegation: an optional parent directory, and required host, OS, root and directory
 * flag, plus an optional committing name.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.HostId
import fleet.api.Os
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import kotlinx.serialization.builtins.serializer

data class NewFileInTreeEntity(override val eid: EID) : Entity {
  companion object : EntityType<NewFileInTreeEntity>(NewFileInTreeEntity::class, ::NewFileInTreeEntity) {
    /**
     * CASCADE_DELETE_BY ties this entity's lifetime to the referenced FSDirectory, so deleting
     * that directory also removes it.
     */
    val ParentAttr = optionalRef<FSDirectory>("parent", RefFlags.CASCADE_DELETE_BY)
    /**
     * The JvmName is needed because the getters for ParentAttr and parentAttr would both be named
     * getParentAttr and clash.
     */
    @get:JvmName("getParentAttribute") val parentAttr get() = ParentAttr
    val HostIdAttr = requiredValue("hostId", HostId.serializer())
    @get:JvmName("getHostIdAttribute") val hostIdAttr get() = HostIdAttr
    val OsAttr = requiredValue("os", Os.serializer())
    @get:JvmName("getOsAttribute") val osAttr get() = OsAttr
    /**
     * Transient attributes take no serializer; INDEXED allows lookup of entities by root.
     */
    val RootAttr = requiredTransient<WorkspaceTreeRoot>("root", Indexing.INDEXED)
    @get:JvmName("getRootAttribute") val rootAttr get() = RootAttr
    val DirectoryAttr = requiredValue("directory", Boolean.serializer())
    @get:JvmName("getDirectoryAttribute") val directoryAttr get() = DirectoryAttr
    val CommittingNameAttr = optionalValue("committingName", String.serializer())
    @get:JvmName("getCommittingNameAttribute") val committingNameAttr get() = CommittingNameAttr
  }

  val parent: FSDirectory? by ParentAttr
  val os: Os by OsAttr
  val hostId: HostId by HostIdAttr
  val root: WorkspaceTreeRoot by RootAttr
  val directory: Boolean by DirectoryAttr
  val committingName: String? by CommittingNameAttr
}
