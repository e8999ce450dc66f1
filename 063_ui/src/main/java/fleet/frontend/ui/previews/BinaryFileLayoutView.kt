/*
 * Registers a navigation dispatcher and a view type for binary files, renders the binary file
 * view, and reopens a file shown there in the regular editor. The dispatcher turns navigation
 * parameters into a BinaryFileViewLocation that keeps the original parameters. The view type
 * registered under the same id pairs that location's serializer with its view closure.
 * binaryEditorLayoutEntityView draws the view and passes the plugin scope to its content closure.
 * enforceOpenBinaryInEditor sets ignoreOpeningAsBinary before navigating again, so the dispatcher
 * returns null and the file is not sent back to the binary view.
 */
package fleet.frontend.ui.previews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.api.FileAddress
import fleet.common.language.detectMediaType
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.BinaryFileNavigationParameters
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.BinaryFileViewLocation
import fleet.frontend.layout.IsBinary
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.binaryFileViewTypeId
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.update
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

// Routes files detected as binary to the binary file view, unless they may be text after all.
fun ContributionScope.binaryFileView() {
  fileNavigationDispatcher(85) { navigationParameters ->
    val fileAddress = navigationParameters.fileAddress
    // Requests with no file address, directories and requests flagged ignoreOpeningAsBinary all
    // yield null.
    if (fileAddress != null &&
        navigationParameters.data[NavigationParameters.isDirectory] != true &&
        navigationParameters.data[BinaryFileNavigationParameters.ignoreOpeningAsBinary] != true) {
      val isBinary = navigationParameters.data[BinaryFileNavigationParameters.isBinaryFile]
      // A missing flag or NO yields null. UNSURE gives the binary view only when the file is not
      // text-like, and any other value always gives it. For example, an UNSURE file whose detected
      // media type has a syntax yields null.
      if (isBinary != null && isBinary != IsBinary.NO) {
        if (isBinary != IsBinary.UNSURE || !isTextLikeFileType(fileAddress)) {
          // The original parameters travel inside the location, so the file can later be reopened
          // in the editor with them.
          ViewLocation(binaryFileViewTypeId, BinaryFileViewLocation(fileAddress, navigationParameters))
        } else null
      } else null
    } else null
  }
  viewType(binaryFileViewTypeId,
           BinaryFileViewLocation.serializer(),
           BinaryFileLayoutViewBinaryFileViewClosure2)
}

@Composable
internal fun ElnoviaContext.binaryEditorLayoutEntityView(view: BinaryFileViewEntity): Unit {
  val pluginScope = getCurrent(localPluginScope)
  distractionFreeModeView {
    // The content closure fills all available space over the editor background colour.
    withModifier(Modifier.fillMaxSize().background(theme[ThemeKeys.editorBackground]),
                 BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1(view, pluginScope))
  }
}

// Reopens the file of the given tab in the regular editor and closes the binary view tab.
internal suspend fun enforceOpenBinaryInEditor(navigationParameters: NavigationParameters, tab: TabEntity) {
  // Falls back to the last focused window when the tab has no window.
  val window = tab.window() ?: lastFocusedWindow()
  val parameters = navigationParameters.update {
    set(BinaryFileNavigationParameters.ignoreOpeningAsBinary, true)
  }
  // Asks for a new, activated tab in the binary tab's place instead of reusing an existing tab.
  navigate(parameters,
           ShowOpts(reopenExistingTab = false,
                    activate = true,
                    position = TabTargetPosition.Replace(tab),
                    window = window))
  // The tab is deleted only after navigate has used it as its Replace target.
  change { delete(tab) }
}

/**
 * An empty detection result yields false, so an UNSURE file with no detected media type opens as
 * binary.
 */
private fun isTextLikeFileType(fileAddress: FileAddress): Boolean = fileAddress.detectMediaType().any { it.syntax != null || it.mainType == "text" }
