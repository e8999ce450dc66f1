package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.exitCode
import fleet.git.common.GitBinary
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta

/**
 * The commit that [revision] (an id, a ref name or an expression like HEAD~1) names in the
 * repository at [worktree]; null when git cannot resolve it.
 */
suspend fun GitBinary.revision(worktree: FileAddress, revision: String): VcsCommit? {
  // One field per NUL: full id, short id, parents, author name, email, author time, subject, body.
  val output = exec("log", listOf("-1", "--format=%H%x00%h%x00%P%x00%an%x00%ae%x00%at%x00%s%x00%b", revision, "--"), worktree)
  if (output.exitStatus.exitCode != 0) return null
  val fields = output.stdout.split('\u0000')
  if (fields.size < 8) return null
  val (oid, short, parents, name, email) = fields
  return VcsCommit(
    oid = Oid(oid.trim()),
    short = short,
    parents = parents.split(' ').filter { it.isNotBlank() }.map { Oid(it) },
    meta = VcsCommitMeta(subject = fields[6], body = fields[7].trimEnd(), author = VcsAuthor(name, email), timestampSec = fields[5].toLong()),
  )
}
