/*
 * Database entity for a repository: its shared counterpart, Git user, known authors, remotes, head
 * ref, and any operation still in progress, which is null when none is.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.VcsAuthor

import io.lacuna.bifurcan.Set

interface RepositoryEntity : LegacyEntity {
  @[Unique CascadeDeleteBy] var shared: SharedRepositoryEntity
  var gitUser: VcsAuthor?
  var authors: Set<VcsAuthor>

  var remotes: List<GitRemote>

  @CascadeDelete
  var head: GitRefEntity

  var inProgressOperation: InProgressOperation?
}
