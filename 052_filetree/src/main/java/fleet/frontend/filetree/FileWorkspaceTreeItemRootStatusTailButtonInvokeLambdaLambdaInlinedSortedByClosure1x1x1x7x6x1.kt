package fleet.frontend.filetree

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity

/**
 * Orders the project roots of one address by their label, then by their path.
 */
internal class FileWorkspaceTreeItemRootStatusTailButtonInvokeLambdaLambdaInlinedSortedByClosure1x1x1x7x6x1 :
  Comparator<Map.Entry<SharedProjectRootEntity, List<SharedProjectRootStatusEntity>>> {
  override fun compare(
    a: Map.Entry<SharedProjectRootEntity, List<SharedProjectRootStatusEntity>>,
    b: Map.Entry<SharedProjectRootEntity, List<SharedProjectRootStatusEntity>>,
  ): Int = compareValues(a.key.presentableText, b.key.presentableText)
}
