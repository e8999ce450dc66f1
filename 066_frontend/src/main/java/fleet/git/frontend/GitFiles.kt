/*
 * Constant names of git metadata entries, including marker files and directories git creates
 * during cherry-pick, revert, merge and rebase.
 */
package fleet.git.frontend

class GitFiles {
  companion object {
    const val dotGit = ".git"
    const val HEAD = "HEAD"
    const val index = "index"
    const val config = "config"

    const val CHERRY_PICK_HEAD = "CHERRY_PICK_HEAD"
    const val REVERT_HEAD = "REVERT_HEAD"
    const val MERGE_HEAD = "MERGE_HEAD"
    const val REBASE_MERGE_DIR = "rebase-merge"
    const val REBASE_APPLY_DIR = "rebase-apply"
  }
}
