/*
 * Defines a database entity for one commit list shown for a repository: what it displays, how it
 * is filtered and whether commits are loading. Attributes are declared in the companion object and
 * read through delegated properties. refOrHead decides which ref the list follows.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.takeIfExists
import fleet.git.protocol.GitRef
import kotlinx.serialization.builtins.serializer

data class GitCommitListEntity(override val eid: EID) : Entity {

  companion object : EntityType<GitCommitListEntity>(GitCommitListEntity::class, ::GitCommitListEntity) {
    /**
     * Required reference to the owning repository, flagged CASCADE_DELETE_BY; refOrHead falls back
     * to this repository's head.
     */
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    /**
     * Each JvmName getter names the accessor getXAttribute, because the lowercase property and the
     * capitalized field would otherwise both compile to the same getter on the JVM.
     */
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    /**
     * Declared transient and given no serializer, unlike the value attributes below.
     */
    val PresentationAttr = requiredTransient<CommitGraphLinearPresentation>("presentation")
    @get:JvmName("getPresentationAttribute") val presentationAttr get() = PresentationAttr
    val LoadingCommitsAttr = requiredValue("loadingCommits", Boolean.serializer())
    @get:JvmName("getLoadingCommitsAttribute") val loadingCommitsAttr get() = LoadingCommitsAttr
    /**
     * Optional, so ref can be null; callers needing a ref that is always set should use refOrHead.
     */
    val RefAttr = optionalRef<GitRefEntity>("ref")
    @get:JvmName("getRefAttribute") val refAttr get() = RefAttr
    val PathFilterAttr = requiredValue("pathFilter", GitPathFilter.serializer())
    @get:JvmName("getPathFilterAttribute") val pathFilterAttr get() = PathFilterAttr
    val AuthorFilterAttr = requiredValue("authorFilter", GitAuthorFilter.serializer())
    @get:JvmName("getAuthorFilterAttribute") val authorFilterAttr get() = AuthorFilterAttr
    val TextFilterAttr = requiredValue("textFilter", String.serializer())
    @get:JvmName("getTextFilterAttribute") val textFilterAttr get() = TextFilterAttr
    val CommitHintAttr = optionalValue("commitHint", GitRef.Commit.serializer())
    @get:JvmName("getCommitHintAttribute") val commitHintAttr get() = CommitHintAttr
  }

  val repository: RepositoryEntity by RepositoryAttr
  val presentation: CommitGraphLinearPresentation by PresentationAttr
  val loadingCommits by LoadingCommitsAttr
  val ref: GitRefEntity? by RefAttr
  val pathFilter: GitPathFilter by PathFilterAttr
  val authorFilter: GitAuthorFilter by AuthorFilterAttr
  val textFilter: String by TextFilterAttr

  val commitHint: GitRef.Commit? by CommitHintAttr

  // Falls back to the repository head when no ref is set or the ref no longer exists
  fun refOrHead(): GitRefEntity = ref?.takeIfExists() ?: repository.head
}
