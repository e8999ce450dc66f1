/*
 * Builds addresses of Git metadata files, either under a worktree's .git directory or under a
 * given .git directory.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.resolveChild

fun headFullPath(worktree: FileAddress): FileAddress {
  return headPath(worktree.resolveChild(".git"))
}

fun headPath(dotGit: FileAddress): FileAddress {
  return dotGit.resolveChild("HEAD")
}

fun indexPath(dotGit: FileAddress): FileAddress {
  return dotGit.resolveChild("index")
}

fun configPath(dotGit: FileAddress): FileAddress {
  return dotGit.resolveChild("config")
}

fun dotGitFile(worktree: FileAddress, vararg components: String): FileAddress {
  // Resolves components in turn, so (w, "refs", "heads") gives w/.git/refs/heads; with no
  // components it returns w/.git.
  return components.fold(worktree.resolveChild(".git")) { file, name -> file.resolveChild(name) }
}
