/*
 * Registers a split Markdown view type made of an editor part and a preview part.
 * registerMarkdownSplitView first registers the update and editor-scroll workers, then the view
 * type. A file navigation dispatcher turns navigation parameters for Markdown files into
 * split-view locations. The view type definition then supplies the icon, the recent-navigation
 * key, the history-replacement rule and the open handler.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.api.FileAddress
import fleet.common.language.detectMediaType
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.RecentNavigationKey
import fleet.frontend.navigation.areNeighbourPlaces
import fleet.frontend.navigation.areSamePlaces
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.jcef.frontend.BrowserId
import fleet.plugins.markdown.frontend.language.markdownMediaType

val MarkdownSplitViewTypeId: ViewTypeId<MarkdownSplitViewLocation> = ViewTypeId("MarkdownSplitEditorView")

/**
 * Media type detection can return several types, and the file counts as Markdown if any of them
 * equals markdownMediaType.
 */
fun FileAddress.isMarkdownFile(): Boolean = detectMediaType(this).any { it == markdownMediaType }

fun ContributionScope.registerMarkdownSplitView() {
  registerUpdateWorker()
  registerEditorScrollWorker()
  registerMarkdownSplitViewType()
}

private fun ContributionScope.registerMarkdownSplitViewType() {

  // The lambda yields null when there is no file address, when the file is not Markdown, or when
  // no editor location can be built from the parameters.
  fileNavigationDispatcher(81) { parameters ->
    parameters.fileAddress?.let { fileAddress ->
      if (!fileAddress.isMarkdownFile()) return@let null

      val location = EditorLocation.fromNavigationParameters(parameters)
      if (location != null) {
        // Each dispatched navigation gets a new preview id, built from BrowserId.unique() and
        // null.
        ViewLocation(MarkdownSplitViewTypeId, MarkdownSplitViewLocation(fileAddress, location, MarkdownPreviewId(BrowserId.unique(), null)))
      }
      else {
        null
      }
    }
  }

  val pluginScope = contributorScope

  viewType(MarkdownSplitViewTypeId, MarkdownSplitViewLocation.serializer()) {

    icon = IconKeys.FileTypes.markdown

    // Recent entries are keyed by file address alone, so different positions in the same file
    // share one key.
    recentNavigationKey {
      RecentNavigationKey.Address(address)
    }

    // An entry is replaced when both editor locations are the same place, or when replaceNeighbour
    // is true and the two places are neighbours.
    shouldReplaceHistoryEntry { source, target, replaceNeighbour ->
      areSamePlaces(source.editorLocation, target.editorLocation) || (replaceNeighbour && areNeighbourPlaces(source.editorLocation, target.editorLocation))
    }

    Open(MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3(pluginScope, this))
  }
}
