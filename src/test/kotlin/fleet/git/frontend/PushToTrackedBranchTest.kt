package fleet.git.frontend

import fleet.git.protocol.Oid
import fleet.git.protocol.VcsBranch
import fleet.git.protocol.VcsBranchType
import fleet.git.protocol.VcsRemoteBranch
import kotlin.test.Test
import kotlin.test.assertEquals

class PushToTrackedBranchTest {
  // Push asks "push 1 commit from 'topic1' to 'origin/topicR'", then pushes to that branch, not to one named as the local.
  @Test
  fun `a branch is pushed to the remote branch it tracks`() {
    val topic = VcsBranch("refs/heads/topic1", Oid("1111111111111111111111111111111111111111"), "1111111", VcsBranchType.Local,
                          VcsRemoteBranch("refs/remotes/origin/topicR", "origin"), 0L, 1L, 0L)
    assertEquals("refs/heads/topic1:topicR", getBranchPushOption(RepositoryEntity(1), topic).toCli().last())
  }
}
