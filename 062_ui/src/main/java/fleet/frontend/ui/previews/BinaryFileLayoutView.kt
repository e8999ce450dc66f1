/*
 * Routes file navigation to a placeholder view for binary or unsupported files, and renders that
 * view with actions to open, reveal or download the file. A navigation dispatcher at priority 85
 * decides from the navigation parameters whether a file belongs to this view, and returns null to
 * let other handlers take it. The view reads the file entity's last seen hash to choose between an
 * error message and a binary notice. The "Open file anyway" path sets an ignore flag and navigates
 * again, replacing the placeholder tab.
 */
package fleet.frontend.ui.previews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFileManager
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.common.language.detectMediaType
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.isOnLocalMachine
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
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewEntity
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.text.Link
import elnovia.ui.withModifier
import elnovia.windowManagement.extensions.displayName

fun ContributionScope.binaryFileView() {
  fileNavigationDispatcher(priority = 85) { parameters ->
    val fileAddress = parameters.fileAddress ?: return@fileNavigationDispatcher null
    val shouldIgnoreBinaryAuto = parameters.data[NavigationParameters.isDirectory] ?: false
                                 || parameters.data[BinaryFileNavigationParameters.ignoreOpeningAsBinary] == true
    if (shouldIgnoreBinaryAuto) return@fileNavigationDispatcher null
    // Only YES and UNSURE can reach the ViewLocation below; a missing flag counts as not binary.
    when (parameters.data[BinaryFileNavigationParameters.isBinaryFile]) {
      IsBinary.YES -> {}
      IsBinary.NO -> return@fileNavigationDispatcher null
      IsBinary.UNSURE -> {
        // undecided files that look like text are left to the regular editor
        val isTextLike = isTextLikeFileType(fileAddress)
        if (isTextLike) return@fileNavigationDispatcher null
      }
      null -> return@fileNavigationDispatcher null
    }
    ViewLocation(
      binaryFileViewTypeId,
      BinaryFileViewLocation(
        fileAddress,
        parameters,
      )
    )
  }
  // The location serializer lets the view type rebuild BinaryFileViewLocation from its serialized
  // form.
  viewType(binaryFileViewTypeId,
           BinaryFileViewLocation.serializer()) { view ->
    binaryEditorLayoutEntityView(view)
  }
}

@Composable
private fun ElnoviaContext.binaryEditorLayoutEntityView(view: BinaryFileViewEntity) {
  val pluginScope = LocalPluginScope.current
  distractionFreeModeView {
    val modifier = Modifier
      .fillMaxSize()
      .background(getTheme()[ThemeKeys.editorBackground])
    withModifier(modifier) {
      val file = view.fileEntity.fileAddress
      // A non-null error means the last read failed, so the error text replaces the binary notice.
      val lastIoError = view.fileEntity.lastSeenHash?.errorOrNull()
      val (icon, message) =
        if (lastIoError == null) {
          // sureBinary picks between the definite binary message and the hedged unsupported-type
          // message.
          Pair<ThemeKey<String>, String>(first = IconKeys.EmptyState.hidden, second = if (view.fileEntity.sureBinary) "The file is not shown because it is binary."
          else "The file is not shown because it has unsupported type and encoding, and might be binary.")
        }
        else {
          Pair<ThemeKey<String>, String>(first = IconKeys.EmptyState.error, second = "${fileError(lastIoError)}\n${file.path.joinToString()}")
        }
      errorViewView(icon = icon, message = message) {
        // For a missing file, only the message is shown, since none of the actions below have a
        // file to act on.
        if (lastIoError !is IOError.FileNotFound) {
          // The link appears only when the view belongs to a tab, because reopening replaces that
          // tab.
          view.viewEntity()?.let { tab ->
            Link("Open file anyway") {
              pluginScope.launch {
                enforceOpenInEditor(navigationParameters = view.navigationParameters, tab = tab as TabEntity)
              }
            }
          }
          val fileManager = LocalFileManager.current
          if (fileManager != null) {
            Spacer(Modifier.height(4.dp))
            // Local files can be revealed or opened through the file manager; remote files are
            // offered for download instead.
            if (file.isOnLocalMachine()) {
              Link("Open in ${fileManager.displayName}") {
                fileManager.reveal(file)
              }
              Spacer(Modifier.height(4.dp))
              Link("Open in associated application") {
                fileManager.open(file)
              }
            }
            else {
              val window = LocalWindowEntity.current
              Link("Download file") {
                pluginScope.launch {
                  downloadFile(file, fileManager, window)
                }
              }
            }
          }
        }
      }
    }
  }
}

/**
 * Returns true if any detected media type has a syntax or a main type of "text". An empty
 * detection result gives false, so an UNSURE file with no known type stays in the binary view.
 */
private fun isTextLikeFileType(fileAddress: FileAddress): Boolean {
  val mediaTypes = detectMediaType(fileAddress)

  val isTextLike =
    mediaTypes.any { mediaType ->
      mediaType.syntax != null || mediaType.mainType == "text"
    }

  return isTextLike
}

private suspend fun enforceOpenInEditor(navigationParameters: NavigationParameters, tab: TabEntity) {
  // Falls back to the last focused window when the tab has no window.
  val containingWindow =
    window(tab) ?: lastFocusedWindow()

  // Setting ignoreOpeningAsBinary feeds the dispatcher's early return, so the second navigation is
  // not routed back to this view.
  val newNavigationParameters =
    navigationParameters.update {
      set(BinaryFileNavigationParameters.ignoreOpeningAsBinary, true)
    }

  // TabTargetPosition.Replace(tab) places the new editor where the placeholder tab was.
  navigate(
    newNavigationParameters,
    ShowOpts(true, false, false, false, true,
             tabTargetPosition = TabTargetPosition.Replace(tab),
             windowEntity = containingWindow)
  )

  // The placeholder tab is deleted only after navigate returns, so the replacement already has the
  // tab's position.
  change {
    tab.delete()
  }
}
