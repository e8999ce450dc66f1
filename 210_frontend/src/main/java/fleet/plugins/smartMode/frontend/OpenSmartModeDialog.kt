/*
 * Decides on first startup whether to offer Smart Mode for the opened folder, and remembers the
 * user's answer in global local storage. offerEnableSmartModeOnFirstStartup finds one folder
 * address and passes it to shouldSmartModeEnableByDefault. That function checks the workspace
 * flags and the stored on and off address sets before falling back to showOpenSmartModeDialog. The
 * dialog call suspends on a CompletableDeferred until the dialog entity settles it, and
 * renderOpenSmartModeDialog draws that entity. Both address sets live in one JSON record, so each
 * write copies the whole record.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.api.startsWith
import fleet.common.waitForCurrentWorkspace
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.collapseUserHome
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.allPaths
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.application
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.db.durableState
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.waitFor

import java.nio.file.Files

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.currentCoroutineContext

import elnovia.ElnoviaContext

private val trustedFileAddressKey: JsonKey<SmartModeFileStorage> by lazy(OpenSmartModeDialogTrustedFileAddressKeyClosure2)

/**
 * Falls back to SmartModeFileStorage.Empty when there is no global storage or no stored record, so
 * callers never handle null.
 */
private suspend fun getSmartModeStorage(): SmartModeFileStorage {
    return globalStorage()?.getJsonOrNull(trustedFileAddressKey) ?: SmartModeFileStorage.Empty
}

/**
 * Read-modify-write: only smartModeOn changes, smartModeOff is carried over by copy, and adding an
 * address already present leaves the set unchanged. Without global storage, the read yields Empty
 * and putJson is skipped through ?., so nothing persists.
 */
private suspend fun addTrustedFileAddress(fileAddress: FileAddress) {
    val oldStorage = getSmartModeStorage()
    val newSmartModeOn = oldStorage.smartModeOn.toMutableSet().apply {
        add(fileAddress)
    }
    globalStorage()?.putJson(
        trustedFileAddressKey,
        oldStorage.copy(smartModeOn = newSmartModeOn)
    )
}

/**
 * Mirror of addTrustedFileAddress for smartModeOff, keeping smartModeOn as read.
 */
private suspend fun addDumbModeFileAddress(fileAddress: FileAddress) {
    val oldStorage = getSmartModeStorage()
    val newDumbModeAddress = oldStorage.smartModeOff.toMutableSet().apply {
        add(fileAddress)
    }
    globalStorage()?.putJson(
        trustedFileAddressKey,
        oldStorage.copy(smartModeOff = newDumbModeAddress)
    )
}

/**
 * Null when the current coroutine context carries no LocalStorage element.
 */
private suspend fun globalStorage(): LocalStorage? {
    return currentCoroutineContext()[LocalStorage]?.global
}

/**
 * Continues only when no OpenSmartModeShown entity exists and the change block reports true.
 * Otherwise it returns without asking.
 */
suspend fun offerEnableSmartModeOnFirstStartup(pluginScope: PluginScope) {
    val offered = OpenSmartModeShown.singleOrNull()
    if (offered == null) {
      val created = change(OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupCreatedClosure)
      if (!created) {
        return
      }
    } else {
      return
    }
    val params = FrontendEntity.singleOrNull()?.shipParams as? LocalWorkspaceParams
    // singleOrNull yields null when zero or several of the local paths are directories, so a
    // folder is picked only when exactly one qualifies.
    val firstWsPath = params?.let { allPaths(it) }?.singleOrNull { Files.isDirectory(it.path) }
    val protocolPath = firstWsPath?.let { ProtocolPath.ofOrNull(it.path.toString(), Os.local()) }

    // A resolved local path is paired with this host's id. If shared roots exist but no local path
    // resolved, the branch yields null and the trailing ?: return ends the call.
    val fileAddress = if (protocolPath != null || SharedWorkspaceRootEntity.all().isNotEmpty()) {
        protocolPath?.let { FileAddress(application.hostId, it) }
    } else {
        // no local folder and no shared roots yet: wait until a workspace root shows up
        waitFor(OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupClosure2)
        SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
    } ?: return
    // Only the two Smart Mode answers trigger the follow-up change. DumbMode and Cancel leave the
    // workspace as is.
    val result = shouldSmartModeEnableByDefault(fileAddress, pluginScope)
    if (result == OpenSmartModeDialogResult.SmartMode || result == OpenSmartModeDialogResult.SmartModeParent) {
      change(OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupClosure3x1)
    }
}

/**
 * Checks run in a fixed order. A trusted or already smart workspace returns Cancel without a
 * dialog or a write. Next comes an exact match in smartModeOff, then any smartModeOn entry that
 * satisfies startsWith(fileAddress, it). The dialog appears only if none of these match.
 */
private suspend fun shouldSmartModeEnableByDefault(fileAddress: FileAddress, pluginScope: PluginScope): OpenSmartModeDialogResult {
    val miniStorage = getSmartModeStorage()
    val workspace = waitForCurrentWorkspace()
    if (workspace.trusted || workspace.smartModeEnabled) return OpenSmartModeDialogResult.Cancel
    val off = miniStorage.smartModeOff.contains(fileAddress)
    if (off) return OpenSmartModeDialogResult.DumbMode
    val on = miniStorage.smartModeOn.any { startsWith(fileAddress, it) }
    if (on) return OpenSmartModeDialogResult.SmartMode
    val dialogResult = showOpenSmartModeDialog(fileAddress, pluginScope)
    when (dialogResult) {
        OpenSmartModeDialogResult.SmartMode -> {
            addTrustedFileAddress(fileAddress)
        }

        OpenSmartModeDialogResult.SmartModeParent -> {
            // Stores the parent rather than the folder, so later startsWith checks against it can
            // match more than this one address. The !! throws if the address has no parent.
            addTrustedFileAddress(parent(fileAddress)!!)
        }

        OpenSmartModeDialogResult.DumbMode -> {
            addDumbModeFileAddress(fileAddress)
        }

        else -> {}
    }
    return dialogResult
}

suspend fun showOpenSmartModeDialog(fileAddress: FileAddress, pluginScope: PluginScope): OpenSmartModeDialogResult {
    // The deferred goes to both the entity's init and its pluginScope dispose hook. await suspends
    // until one of them completes it.
    val result = CompletableDeferred<OpenSmartModeDialogResult>()

    change {
        val window = lastFocusedWindow()
        val dialog = new(
            OpenSmartModeDialogEntity::class,
            init = OpenSmartModeDialogShowOpenSmartModeDialogClosure2x1(fileAddress, result)
        ).also { it.onDispose(pluginScope, OpenSmartModeDialogShowOpenSmartModeDialogClosure2x2x1(result)) }
        showDialog(window, dialog)
    }
    return result.await()
}

@Composable
internal fun ElnoviaContext.renderOpenSmartModeDialog(entity: OpenSmartModeDialogEntity) {
    // Remembered so the same requester survives recomposition. It is shared by defaultFocusOnEnter
    // and the button row.
    val confirmFocusRequester = remember { FocusRequester() }
    Column(
      Modifier
        .topDialog()
        .defaultFocusOnEnter(confirmFocusRequester)
        .padding(16.dp)
    ) {
        UiText("Trust and Open Folder in Smart Mode?", style = TextStyleKeys.header2, paragraphStyle = ElnoviaParagraphStyle.oneLine)
        Spacer(Modifier.height(16.dp))
        UiText(
            "In Smart Mode, Fleet provides features that may execute potentially malicious code in this folder.",
            paragraphStyle = ElnoviaParagraphStyle.multiline, style = TextStyleKeys.defaultMultiline
        )
        Spacer(Modifier.height(8.dp))
        UiText("You can preview code without Smart Mode.", style = TextStyleKeys.defaultMultiline)
        Spacer(Modifier.height(24.dp))
        // durableState keyed by the entity and "TrustParentProject" holds the parent-trust
        // checkbox value. The same state object is given to the tooltip content and the button
        // row.
        val checkboxState = durableState(entity, "TrustParentProject", OpenSmartModeDialogRenderOpenSmartModeDialogCheckboxStateClosure1x1)
        // The checkbox row appears only when the folder has a parent. Its tooltip shows that
        // parent path with the user home collapsed.
        val collapsed = parent(entity.fileAddress)?.let { collapseUserHome(it) }
        if (collapsed != null) {
            withTooltip(tooltip = collapsed, content = OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x1(checkboxState))
            Spacer(Modifier.height(16.dp))
        }
        // Buttons are pushed to the end of a full-width row with 12.dp between them.
        Row(
            Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            content = OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2(entity, confirmFocusRequester, checkboxState)
        )
    }
}
