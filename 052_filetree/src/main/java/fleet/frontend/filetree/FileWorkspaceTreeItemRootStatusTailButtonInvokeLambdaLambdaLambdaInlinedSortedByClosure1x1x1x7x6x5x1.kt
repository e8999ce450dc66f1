package fleet.frontend.filetree

import fleet.common.fs.SharedProjectRootStatusEntity

/**
 * Orders the statuses of one project root by the name of the provider that reports them.
 */
internal class FileWorkspaceTreeItemRootStatusTailButtonInvokeLambdaLambdaLambdaInlinedSortedByClosure1x1x1x7x6x5x1 :
  Comparator<SharedProjectRootStatusEntity> {
  override fun compare(a: SharedProjectRootStatusEntity, b: SharedProjectRootStatusEntity): Int =
    compareValues(a.provider.presentableName, b.provider.presentableName)
}
