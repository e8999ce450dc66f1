/*
 * Marks an editor as blameable against a commit within a repository. Each marker references its
 * repository and editor, both with CASCADE_DELETE_BY, and stores the commit id. The UNIQUE flag on
 * the editor ref allows at most one marker per editor, which byEditor relies on.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity

import fleet.common.document.EditorEntity
import fleet.git.protocol.Oid

/**
 * Indicates that given [editor] can be blamed in the context of given [commit].
 */
class GitBlameableEditor(override val eid: EID) : Entity {

  val repository: RepositoryEntity by RepositoryAttr
  val editor: EditorEntity by EditorAttr
  val commit: Oid by CommitAttr

  companion object : EntityType<GitBlameableEditor>(GitBlameableEditor::class, ::GitBlameableEditor) {
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
    val CommitAttr = requiredValue("commit", Oid.serializer())
    @get:JvmName("getCommitAttribute") val commitAttr get() = CommitAttr

    /**
     * Yields null when no marker references the editor; the cast narrows the looked-up entity to
     * this type.
     */
    fun byEditor(e: EditorEntity): GitBlameableEditor? = EditorAttr.entity(e) as GitBlameableEditor?
  }
}
