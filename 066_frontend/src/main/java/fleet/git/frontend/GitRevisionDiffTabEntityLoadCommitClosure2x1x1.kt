/*
 * Turns a protocol commit into a stored commit entity for a repository when run inside a change
 * scope.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.git.protocol.VcsCommit

internal class GitRevisionDiffTabEntityLoadCommitClosure2x1x1(private val commit: VcsCommit, private val repository: RepositoryEntity) : (ChangeScope) -> GitCommitEntity {
  override fun invoke(scope: ChangeScope): GitCommitEntity {
    // Copies oid, short form, parents and meta straight from the protocol commit.
    return scope.upsertCommit(repository = repository, id = commit.oid, short = commit.short, parents = commit.parents, meta = commit.meta)
  }
}
