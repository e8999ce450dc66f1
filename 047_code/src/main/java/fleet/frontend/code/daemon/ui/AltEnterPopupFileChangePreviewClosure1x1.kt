/*
 * Draws one row of a file-change preview: the file's icon, its name in semibold tinted by the kind
 * of change, and its path in dimmed text when one is given.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.name
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.fsd.fileIcon

internal class AltEnterPopupFileChangePreviewClosure1x1(
    private val fileAddress: FileAddress,
    private val fileInfo: ChangedFile,
    private val filePath: String?,
): (RowScope) -> Unit {
    override fun invoke(row: RowScope): Unit = with(row) {
        Icon(fileIcon(fileAddress))
        // The name gets 4 dp of padding on every side, which separates it from the icon and the
        // path.
        UiText(
            fileAddress.name,
            style = TextStyleKeys.defaultSemiBold,
            color = theme[colorForFileChangeKind(fileInfo.changeKind)],
            modifier = Modifier.padding(4.dp)
        )
        // A null path leaves the row with only the icon and the name.
        if (filePath != null) {
            UiText(filePath, color = theme[ThemeKeys.textDimmed], style = TextStyleKeys.default)
        }
    }
}
