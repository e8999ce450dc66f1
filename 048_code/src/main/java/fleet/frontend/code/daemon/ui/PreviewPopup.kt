package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.getName
import fleet.common.document.DocumentEntity
import fleet.common.document.getLocation
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.fsd.fileIcon
import fleet.kernel.byUidOrNull
import fleet.protocol.code.daemon.DaemonApi

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Preview of the fix under the cursor of the quick fix list ([cursorFix]), with the settings it has now in
 * [altEnterState]: the files its result adds, removes, moves and changes, each with its icon and its name in the
 * color of its kind of change, and the hints the result carries. A spinner stands for a result still being fetched;
 * a fetch that failed before giving any result says so. The preview is at least as wide as [widthState].
 */
@Composable
internal fun ElnoviaContext.previewPopup(
  altEnterState: AltEnterEntity,
  widthState: StateCell<Dp>,
  cursorFix: StateCell<DaemonFix?>,
) {
  val fix = read(cursorFix) ?: return
  val fetched = altEnterState.fetchedInsertions[fix.withSettings(altEnterState.currentFixSettings[fix])]
  val response = fetched?.lastSuccessfulResult
  val width = read(widthState)
  // in the popup's frame, as the editor's other popups draw theirs
  Column(defaultPopupModifier.widthIn(min = width, max = maxOf(width, popupMaxWidth)).padding(horizontal = 12.dp, vertical = 8.dp)) {
    when {
      response != null -> {
        val files = changedFiles(response)
        val hints = response.actions.filterIsInstance<DaemonApi.EditorHint>()
        files.forEach { (address, kind) -> previewFileRow(address, kind) }
        hints.forEach { hint ->
          UiText(hint.text, color = theme[if (hint.isError) ThemeKeys.textError else ThemeKeys.textPrimary])
        }
        if (files.isEmpty() && hints.isEmpty()) {
          UiText("Nothing to preview", color = theme[ThemeKeys.textDimmed])
        }
      }
      fetched?.failure != null -> UiText("Preview is not available", color = theme[ThemeKeys.textDimmed])
      else -> Spinner()
    }
  }
}

/** The files the diffs of [response] touch, in the order of its actions, each with its kind of change. */
private fun changedFiles(response: DaemonApi.QuickFixResponse): List<Pair<FileAddress, FileChangeKind>> =
  response.actions.filterIsInstance<DaemonApi.ApplyDiffAction>().flatMap { action ->
    val diff = action.diff
    diff.addedFiles.keys.map { it to FileChangeKind.ADDED } +
    diff.removedFiles.keys.map { it to FileChangeKind.DELETED } +
    diff.movedFiles.values.map { it to FileChangeKind.CHANGED } +
    diff.changedFiles.keys.map { it to FileChangeKind.CHANGED } +
    diff.changedDocuments.keys.mapNotNull { id ->
      id.byUidOrNull<DocumentEntity>()?.getLocation()?.fileAddress?.let { it to FileChangeKind.CHANGED }
    }
  }.distinct()

@Composable
private fun ElnoviaContext.previewFileRow(address: FileAddress, kind: FileChangeKind) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(fileIcon(address))
    Spacer(Modifier.width(4.dp))
    UiText(address.getName(), color = theme[colorForFileChangeKind(kind)], paragraphStyle = ElnoviaParagraphStyle.oneLine)
    address.parent()?.let { parent ->
      Spacer(Modifier.width(4.dp))
      UiText(parent.display(), color = theme[ThemeKeys.textDimmed], paragraphStyle = ElnoviaParagraphStyle.oneLine)
    }
  }
}
