/*
 * Builds the ordered, grouped row list for the go-to-everywhere panel from a GotoEverywhereResult.
 * Recent files come first. When the preview flag is on, the current document's symbols follow,
 * ranked by how well they match the query. Found files and workspace symbols are then merged and
 * ranked the same way. Only the first item of each group gets a group title, and a separator is
 * placed only between non-empty groups. The file also defines the panel's show action and the hint
 * shown when nothing is found.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import fleet.api.workspace.document.MediaType
import fleet.common.smartMode.smartModeState
import fleet.common.util.getFileOrDirectory
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.fileAddress
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.frontend.ui.gotoPanel.withGroup
import fleet.protocol.code.symbols.WorkspaceSymbol

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.FleetActionIds

/**
 * True when either list holds more than limit entries, e.g. limit 20 with 21 found files and no
 * symbols still gives true.
 */
val GotoEverywhereResult.hasMore: Boolean
  get() = foundFiles.size > limit || workspaceSymbols.size > limit

/**
 * groupTitle starts null so resultList can later stamp "Found" on whichever item sorts first;
 * fileName is null when the location resolves to no file or directory.
 */
fun toSymbolItem(ws: WorkspaceSymbol): SymbolItem =
  SymbolItem(
    name = ws.name,
    presentableText = ws.presentableText,
    icon = ws.icon,
    containerName = ws.containerName,
    location = ws.location,
    fileName = getFileOrDirectory(ws.location)?.path?.name,
    groupTitle = null,
  )

val showGotoEverywherePanelAction: Action = showGotoProviderAction(
  actionId = FleetActionIds.ShowGotoPanel.id,
  title = "Go To…",
  providerIds = listOf(BaseProviderIDs.gotoEverywhere),
  tags = listOf(SUPERVISOR_TAG)
)

internal val JavaMediaType = MediaType("text", "java")

internal fun resultList(result: GotoEverywhereResult): List<Any> {
  val queryMatching = result.matcher
  val recentFiles = result.recentFiles

  return buildList<Any> {

    if (recentFiles.isNotEmpty()) {
      // add "Recent" group prefix
      add(recentFiles.first().withGroup("Recent"))
      // The first recent file was already added with its group title, so only the rest are added
      // here.
      addAll(recentFiles.drop(1))
    }

    val localSymbols = if (FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere) {
      result.documentSymbols.sortedByDescending { queryMatching.matchingDegree(it.name) }
    }
    else {
      listOf()
    }

    if (localSymbols.isNotEmpty()) {
      // add separator if there are recent and local items
      if (recentFiles.isNotEmpty()) add(GotoFileItem.Separator())

      addAll(localSymbols)
    }

    val recentFilesPath = recentFiles.map { it.fileAddress() }.toSet()

    // Found files whose address is already listed under recent files are skipped, so a file never
    // appears twice.
    val foundFiles = result.foundFiles.filterNot { recentFilesPath.contains(it.fileAddress) }

    val workspaceSymbols = if (FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere) {
      result.workspaceSymbols
    }
    else {
      result.workspaceSymbols + result.documentSymbols
    }

    val allItems: List<Any> = (foundFiles + workspaceSymbols).sortedByDescending {
      val name = when (it) {
        is GotoFileItem.FileItem -> it.fileName
        is GotoFileItem.Document -> it.fileName
        is SymbolItem -> it.name
        else -> throw IllegalStateException("Unknown item: ${it.javaClass.name}")
      }
      queryMatching.matchingDegree(name)
    }

    if (allItems.isNotEmpty()) {
      // add prefix and separator
      val first = allItems.first()
      val head = when (first) {
        is GotoFileItem.FileItem -> first.copy(groupTitle = "Found")
        is GotoFileItem.Document -> first.copy(groupTitle = "Found")
        is SymbolItem -> first.copy(groupTitle = "Found")
        else -> throw IllegalStateException("Unknown item: ${first.javaClass.name}")
      }
      // The separator is added only when an earlier section exists, so the list never starts with
      // a separator.
      if (recentFiles.isNotEmpty() || localSymbols.isNotEmpty()) add(GotoFileItem.Separator())
      add(head)

      addAll(allItems.drop(1))
    }
  }
}

@Composable
internal fun ElnoviaContext.NoResultsHint() {
  // The smart mode state is read when this composes and passed to the hint, which is then rendered
  // in this context.
  GotoEverywhereNoResultsHintClosure1x1(smartModeState())(this)
}
