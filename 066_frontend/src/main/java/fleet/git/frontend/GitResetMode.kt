package fleet.git.frontend

import kotlinx.serialization.Serializable

/** How `git reset` treats the index and the working tree; [cli] is its option. */
@Serializable
enum class GitResetMode(val cli: String) {
  SOFT("--soft"),
  MIXED("--mixed"),
  HARD("--hard"),
  KEEP("--keep"),
}
