/*
 * Sends navigation to files too large for the editor into a dedicated big-file view, draws that
 * view, and lets the user force the regular editor. bigFileView registers a dispatcher that turns
 * qualifying navigation parameters into a big-file view location, and registers the view type that
 * consumes that location. enforceOpenInEditor navigates again with ignoreOpeningAsBig set, so the
 * same dispatcher returns null on that pass, and then deletes the original tab.
 */
package fleet.frontend.ui.previews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.BigFileNavigationParameters
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.BigFileViewLocation
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.bigFileViewTypeId
import fleet.frontend.layout.isFileTooBigToOpenInEditor
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.update
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

fun ContributionScope.bigFileView() {
    // Only the file-size branch produces a ViewLocation; every other branch yields null.
    fileNavigationDispatcher(110) { navigationParams ->
        when {
            navigationParams.fileAddress == null -> null
            navigationParams.data[NavigationParameters.isDirectory] == true -> null
            // enforceOpenInEditor sets this flag, so a forced reopen skips the big-file view even
            // when the file is still over the limit.
            navigationParams.data[BigFileNavigationParameters.ignoreOpeningAsBig] == true -> null
            // A missing file size makes the ?. call yield null, which is not == true, so a file of
            // unknown size falls through to else.
            navigationParams.data[NavigationParameters.fileSize]?.isFileTooBigToOpenInEditor() == true ->
                ViewLocation(
                    bigFileViewTypeId,
                    BigFileViewLocation(
                        fileAddress = navigationParams.fileAddress!!,
                        originalNavigationParameters = navigationParams,
                    ),
                )
            else -> null
        }
    }
    viewType(bigFileViewTypeId, BigFileViewLocation.serializer(), BigFileViewDefinition)
}

@Composable
internal fun ElnoviaContext.fileTooBigEditorLayoutEntityView(view: BigFileViewEntity) {
    val pluginScope = getCurrent(LocalPluginScope)

    distractionFreeModeView {
        withModifier(
            Modifier
                .fillMaxSize()
                .background(theme[ThemeKeys.editorBackground]),
        ) {
            FileTooBigEditorContent(view, pluginScope)
        }
    }
}

// Reopens the file in a regular editor in place of the given tab, then removes that tab.
internal suspend fun enforceOpenInEditor(navigationParameters: NavigationParameters, tab: TabEntity) {
    // If the tab has no window, the editor opens in the last focused window.
    val currentWindow = tab.window() ?: lastFocusedWindow()
    val navigationParametersWithOverride = navigationParameters.update {
        set(BigFileNavigationParameters.ignoreOpeningAsBig, true)
    }
    // Navigation runs before the delete, so the Replace target still names an existing tab.
    navigate(
        navigationParametersWithOverride,
        ShowOpts(
            singleton = true,
            floating = false,
            interactive = true,
            replace = TabTargetPosition.Replace(tab),
            targetWindow = currentWindow,
        ),
    )
    // The tab is deleted inside change, after navigate returns.
    change {
        tab.delete()
    }
}
