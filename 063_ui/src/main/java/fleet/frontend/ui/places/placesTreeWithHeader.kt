package fleet.frontend.ui.places

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.api.name
import fleet.common.fs.relativePath
import fleet.common.fs.separator
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.fileDescriptor
import fleet.common.util.fileAddress
import fleet.compose.theme.components.UiText
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.places.navigateAndClose
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.speedSearch
import elnovia.ui.components.tree.listModel
import elnovia.ui.withModifier
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.InnerTree

/**
 * The places of [places] as a tree under a hidden root: a row for each folder and in it a row for each file, open from
 * the start, with the places of the file under it in line order (the places of a whole file are its row). Selecting
 * rows calls [onSelectionChanged] with the selected tree items, whose items are the folder paths, the file names and the [PlaceEntity]s; confirming places (Enter, a double click) opens them. Nothing is
 * shown while the search is empty or before there is a collection.
 */
@Composable
fun ElnoviaContext.placesTreeWithHeader(
  settings: PlacesTreeGroupSettingsEntity,
  layout: LayoutEntity?,
  places: PlaceCollectionEntity?,
  searchEmpty: Boolean,
  onSelectionChanged: (List<TreeItem<Any>>) -> Unit = {},
  speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.Default(),
) {
  if (searchEmpty || places == null || !places.exists()) return
  val byFile = places.session.places
    .filter { place -> place.exists() }
    // a place of a whole file (Go to File's; a recent and a found one may lead to the same file) stands for its file,
    // once, under the file's folder
    .distinctBy { place -> if (place.isWholeFile()) place.fileDescriptor ?: place else place }
    .groupBy { place -> place.fileAddressPresentation }
    .toSortedMap()
  // the places at the top of the workspace have no folder path: their group is named after the workspace root, as
  // DirectoryGroupingRule names its root folder
  val rootName = byFile[""]?.first()?.fileDescriptor?.fileAddress?.relativePath(isWeak = false)?.root?.name
  val root = TreeItem<Any>(
    key = places,
    item = places,
    expandable = true,
    visible = false,
    // a search place's file presentation is its folder: the places of each file go under a row of the file's name
    children = {
      byFile.map { (file, filePlaces) ->
        placesFileTreeItem(file, file.ifEmpty { rootName ?: file }, filePlaces) {
          filePlaces.groupBy { place -> place.fileDescriptor?.fileAddress?.name ?: place.title }.toSortedMap()
            .map { (fileName, places) ->
              if (places.all { place -> place.isWholeFile() }) placeTreeItem(places.first())
              else placesFileTreeItem("$file/$fileName", fileName, places) { places.sortedBy { place -> place.originalLine ?: 0L }.map { place -> placeTreeItem(place) } }
            }
        }
      }
    },
    content = { _, _ -> },
  )
  val model = treeModel(
    root,
    TreeViewOptions(speedSearchOptions = speedSearchOptions, multiSelectionEnabled = true),
    onSelect = { selectedItems -> onSelectionChanged(selectedItems) },
    // Enter or a double click on a place opens its file at the place, in a tab of its own, leaving the results open.
    // A tree without expandOnConfirm confirms a row with children too: rows that hold no place (a folder's, a file's) open
    // nothing, but the tree keeps their Enter: under a line (Find Usages) its keys stand in the text's, whose Enter would
    // break the line.
    onConfirm = { selectedItems ->
      val selectedPlaces = selectedItems.mapNotNull { it.item as? PlaceEntity }
      if (selectedPlaces.isEmpty()) return@treeModel Propagate.STOP
      val window = actionContext.windowEntity
      saga(FrontendUiPlugin.findPluginScope()) { for (place in selectedPlaces) navigateAndClose(place, null, layout, window, false, true, false) }
      Propagate.STOP
    },
  )
  // Typing in the tree starts its speed search over the tree's rows; its field hands Enter and the arrows to the tree's
  // confirm in its place, as the tree of a focus target does. Composed, the speed search's actions and field show only
  // once materialized here.
  withModifier(currentComposer.materialize(Modifier.speedSearch(speedSearchOptions, model.listModel))) { InnerTree(model, Modifier.fillMaxSize()) }
}

private fun placesFileTreeItem(file: String, name: String, places: List<PlaceEntity>, rows: () -> List<TreeItem<Any>>): TreeItem<Any> =
  TreeItem(
    key = file,
    item = file,
    expandable = true,
    autoExpand = true,
    textToMatch = name,
    children = { rows() },
    content = { path, opts ->
      TreeItemDecoration(path, opts) { _, _, colors ->
        UiText(name, color = colors.text)
        Spacer(Modifier.width(8.dp))
        UiText("${places.size}", color = colors.secondaryText)
      }
    },
  )

/** Whether the place leads to its file as a whole, at no line or range in it. */
private fun PlaceEntity.isWholeFile(): Boolean = originalLine == null && originalRange.isEmpty()

private fun placeTreeItem(place: PlaceEntity): TreeItem<Any> {
  val preview = place.linePreview?.trim() ?: place.title
  return TreeItem(
    key = place,
    item = place,
    expandable = false,
    textToMatch = preview,
    content = { path, opts ->
      TreeItemDecoration(path, opts) { _, _, colors ->
        val line = place.originalLine?.let { originalLine -> "${originalLine + 1}" } ?: ""
        UiText(line, color = colors.secondaryText)
        Spacer(Modifier.width(8.dp))
        UiText(preview, color = colors.text)
      }
    },
  )
}
