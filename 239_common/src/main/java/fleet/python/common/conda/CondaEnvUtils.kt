package fleet.python.common.conda

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.parent
import fleet.common.topology.Filesystem

suspend fun FileAddress.isCondaVirtualEnv(): Boolean {
  // The interpreter is treated as a conda environment if a conda-meta folder is found
  // next to its environment root and that root's parent has no envs folder.
  val condaMeta = findCondaMeta() ?: return false

  // A conda-meta with no parent cannot yield a root to check for envs, so it is not treated as an
  // environment.
  val condaRoot = condaMeta.parent() ?: return false
  val fs = Filesystem.lookup(condaMeta.hostId)?.fs ?: return false

  // If e.g. condaMeta is `C:\ProgramData\conda-meta`, then condaRoot is `C:\ProgramData`
  // If path `C:\ProgramData\envs` exists, then the interpreter is base conda, not an environment
  val anotherCondaDir = condaRoot.child("envs").path
  // An envs folder beside conda-meta marks a base installation, not an environment.
  if (fs.exists(anotherCondaDir)) return false
  return true
}

// The environment root is the interpreter's directory on Windows and two levels up elsewhere.
private suspend fun FileAddress.findCondaMeta(): FileAddress? {
  val filesystem = Filesystem.lookup(hostId) ?: return null

  // On Windows the interpreter sits in the environment root, elsewhere in its bin folder, hence
  // one parent versus two.
  val condaParent = (if (filesystem.os.isWindows) parent() else parent()?.parent()) ?: return null

  return condaParent.child("conda-meta").takeIf { filesystem.fs.exists(it.path) }
}
