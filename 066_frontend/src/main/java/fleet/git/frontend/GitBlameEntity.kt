/*
 * Stores the git blame of one editor's file as a database entity that also serves as a document
 * component. Each entity references a repository and an editor, and holds the file address, an
 * optional commit id, a heat map from commit id to an integer, a loaded flag and two interval sets
 * of blame chunks. On every document edit, the component from asComponent maps the current blame
 * through the operation and writes it back, so chunks follow shifted text. The originalBlame set
 * is never touched on that path.
 */
package fleet.git.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.git.protocol.Oid
import fleet.util.KPersistentMapSerializer

import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.builtins.serializer

data class GitBlameEntity(override val eid: EID) : DocumentComponentEntity<DocumentComponent> {

  /**
   * Built from eid, so distinct entities get distinct keys, and two Key values with the same eid
   * compare equal.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  // Keeps the blame intervals in sync with edits made to the document
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // Captured here because, inside the object expression below, this refers to the anonymous
    // component.
    val c = this
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          // Assignment must happen inside changeScope; the new intervals are derived from the
          // stored blame, not from before or after.
          c[BlameAttr] = blame.edit(edit)
        }
      }
    }
  }

  val repository: RepositoryEntity by RepositoryAttr
  val editor: EditorEntity by EditorAttr
  val fileAddress: FileAddress by FileAddressAttr
  val commitOid: Oid? by CommitOidAttr
  /**
   * Kept separately from blame, which alone is rewritten on edits.
   */
  val originalBlame: Intervals<Long, BlameChunk> by OriginalBlameAttr
  val heatMap: PersistentMap<Oid, Int> by HeatMapAttr
  val blame: Intervals<Long, BlameChunk> by BlameAttr
  val loaded: Boolean by LoadedAttr

  /** Whether the blame holds a chunk (an empty file, or one whose blame is not loaded yet, holds none). */
  fun isNotEmpty(): Boolean = blame.asIterable().any()

  /**
   * Registers the type with DocumentComponentEntity as its parent type.
   */
  companion object : EntityType<GitBlameEntity>(GitBlameEntity::class, ::GitBlameEntity, DocumentComponentEntity) {
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer())
    @get:JvmName("getFileAddressAttribute") val fileAddressAttr get() = FileAddressAttr
    val CommitOidAttr = optionalValue("commitOid", Oid.serializer())
    @get:JvmName("getCommitOidAttribute") val commitOidAttr get() = CommitOidAttr
    // Transient attributes take no serializer, unlike the value attributes here.
    val OriginalBlameAttr = requiredTransient<Intervals<Long, BlameChunk>>("originalBlame")
    @get:JvmName("getOriginalBlameAttribute") val originalBlameAttr get() = OriginalBlameAttr
    val HeatMapAttr = requiredValue("heatMap", KPersistentMapSerializer(Oid.serializer(), Int.serializer()))
    @get:JvmName("getHeatMapAttribute") val heatMapAttr get() = HeatMapAttr
    val BlameAttr = requiredTransient<Intervals<Long, BlameChunk>>("blame")
    @get:JvmName("getBlameAttribute") val blameAttr get() = BlameAttr
    val LoadedAttr = requiredValue("loaded", Boolean.serializer())
    @get:JvmName("getLoadedAttribute") val loadedAttr get() = LoadedAttr
  }

  data class Key(val eid: EID) : DocumentComponentKey<DocumentComponent>
}
