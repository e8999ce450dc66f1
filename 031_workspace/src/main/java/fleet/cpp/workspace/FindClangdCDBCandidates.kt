package fleet.cpp.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedWorkspaceRootEntity

/**
 * The compilation databases among the files last discovered under [root]; null while the root has
 * not been discovered yet. Read inside a query, it follows each new discovery.
 */
fun findClangdCDBCandidates(root: SharedWorkspaceRootEntity): Set<ClangdCDBCandidate>? {
  val structure = entity(LatestDiscoveredProjectStructure.sharedWorkspaceRootEntityAttr, root) ?: return null
  return structure.matches.filter(::isCompileCommandsJson).mapTo(LinkedHashSet(), ::ClangdCDBCandidate)
}
