/*
 * Composable row content that writes a label of the operation text plus "from" in one color, then
 * renders the path segments in another.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import fleet.api.FileAddress
import fleet.common.fs.separator
import fleet.compose.theme.components.UiText

/**
 * Renders the "<operation> from" label followed by the source path of a moved file.
 */
internal class DiffChangesTreeViewMovedFileAddressClosure1x1(
    private val operation: String,
    private val operationColor: Color,
    private val path: List<String>,
    private val address: FileAddress,
    private val addressColor: Color,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        row.UiText("$operation from", operationColor)
        // The segments are joined with the separator taken from the address, not with a fixed
        // character.
        row.renderPath(path, separator = address.separator, color = addressColor)
    }
}
