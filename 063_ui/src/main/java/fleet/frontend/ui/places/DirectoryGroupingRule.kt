/*
 * Groups places into folder nodes of the places tree by the folders that enclose each place's
 * file. calcGroupingKeys yields one (address, name) key per enclosing folder, and
 * createNodeBuilder turns the children collected under a key into a Directory node. The children's
 * metrics pass through unchanged.
 */
package fleet.frontend.ui.places

import andel.intervals.toReversedList
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.name
import fleet.api.parents
import fleet.common.fs.relativePath
import fleet.common.places.PlaceEntity
import fleet.common.places.PlacesFilterEntity
import fleet.common.places.fileDescriptor
import fleet.common.settings.querySettingsKey
import fleet.common.util.fileAddress
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.places.NodeWithMetrics
import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.frontend.places.PlacesTreeNode
import fleet.frontend.places.PlacesTreeNodeBuilder
import fleet.frontend.places.PresentableGroupingRule
import fleet.frontend.places.sorted
import fleet.util.bifurcan.List
import fleet.util.openmap.BoundedOpenMap
import io.lacuna.bifurcan.Set

internal data object DirectoryGroupingRule : PresentableGroupingRule<Pair<FileAddress, String>> {
  // One key per enclosing folder, ordered from the root down to the file's parent folder.
  override suspend fun calcGroupingKeys(place: PlaceEntity): kotlin.collections.List<Pair<FileAddress, String>> {
    val fileAddress = place.fileDescriptor?.fileAddress
    // For relative components [a, b, x.kt] the fold yields (root, root name), (root/a, "a") and
    // (root/a/b, "b"), dropping the file itself. No components gives no keys. Without a relative
    // path, the parent chain is used, reversed.
    return fileAddress?.let { it.relativePath(isWeak = false)?.let { relativePath -> if (relativePath.components.isEmpty()) emptyList() else (relativePath.root to relativePath.root.name).let { item -> relativePath.components.dropLast(1).runningFold(item) { acc, component -> acc.first.child(component) to component } } } ?: it.parents.map { it to it.name }.toReversedList() }
    ?: emptyList()
  }

  override fun createNodeBuilder(key: Pair<FileAddress, String>): PlacesTreeNodeBuilder {
    val (fileAddress, name) = key
    return object : PlacesTreeNodeBuilder {
      override fun build(
        children: List<PlacesTreeNode>,
        childrenMetrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>,
        activeFilters: Set<PlacesFilterEntity>
      ): NodeWithMetrics? {
        // A key with no children builds no node.
        return if (children.isEmpty()) {
          null
        }
        else if (children.size == 1L && children.single().let { it is Directory } && FleetFrontendSettingsKeys.mergeDirectoriesInPlacesTree.querySettingsKey()) {
          NodeWithMetrics(
            (children.single() as Directory).let { firstChild -> firstChild.copy(name = "${name}/${firstChild.name}") },
            childrenMetrics
          )
        }
        else {
          // Children are sorted before the Directory is built.
          NodeWithMetrics(Directory(name, fileAddress, children.sorted()), childrenMetrics)
        }
      }
    }
  }

  override val presentation: String = "Folder"

  override val priority: Long = 3L
}
