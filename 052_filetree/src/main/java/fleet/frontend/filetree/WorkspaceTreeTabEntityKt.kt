@file:JvmName("WorkspaceTreeTabEntityKt")

package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.api.resolveChild
import fleet.common.backend.ExternalLibraryEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNull

fun ContributionScope.workspaceTreeSettingKeysExt() {
  settings(WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure)
}

// Besides reifying the entry, schedules fetching of its parent directories
// so that the file can be revealed in the files tree
suspend fun reifyFsEntryForRevealingInFilesTree(fileAddress: FileAddress): FSEntry? {
  // Suspends until a filesystem for this host is registered, so this can wait indefinitely.
  val fs = waitForNotNull { Filesystem.lookup(fileAddress.hostId) }
  val fsFile = reifyFsEntry(fs, fileAddress.path, false)
  val fsDirectory = fsFile?.parent
  if (fsDirectory != null) {
    // A file with no parent address has nothing to fetch.
    val parentsToFetch = fileAddress.parent()?.let { fileParent ->
      parentsFromTheTopMostRoot(fsDirectory, fileParent)
    }
    if (!parentsToFetch.isNullOrEmpty()) {
      // All fetches are scheduled in one change; entities that were retracted meanwhile are
      // skipped.
      change {
        for (parent in parentsToFetch) {
          if (parent.exists()) {
            scheduleFetching(parent, FetchRequest.FETCH_WHILE_SINGLE_CHILD)
          }
        }
      }
    }
  }
  return fsFile
}

// given fs directory node and its file address,
// collect it and its parent fs directory entities up to the topmost one
// whose address is one of the roots in the current workspace
private fun parentsFromTheTopMostRoot(fsDirectory: FSDirectory, fileAddress: FileAddress): List<FSDirectory> {
  val localSharedWorkspaceRoots = SharedWorkspaceRootEntity.all().map { root -> root.dirAddress }.toSet()
  val externalRoots = ExternalLibraryEntity.all().flatMap { lib ->
    lib.roots.map { root -> root.fileAddress }
  }
  val workspaceRoots = localSharedWorkspaceRoots + externalRoots
  // Walks directory nodes and addresses upward in lockstep, stopping when either runs out of
  // parents.
  val path = generateSequence(fsDirectory to fileAddress) { (currentParent, currentDirAddress) ->
    currentParent.parent?.let { p ->
      currentDirAddress.parent()?.let { f -> p to f }
    }
  }
  // The list runs from the given directory upward; trailing entries above the topmost workspace
  // root are dropped. If no entry is a root, the result is empty and nothing is fetched.
  return path.toList().dropLastWhile { !workspaceRoots.contains(it.second) }.map { it.first }
}
