/*
 * Merges a set and a list of file addresses into one set, dropping duplicates.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.FileAddress

internal object ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure3x1 : (Set<FileAddress>, List<FileAddress>) -> Set<FileAddress> {
  override fun invoke(c: Set<FileAddress>, s: List<FileAddress>) = c + s
}
