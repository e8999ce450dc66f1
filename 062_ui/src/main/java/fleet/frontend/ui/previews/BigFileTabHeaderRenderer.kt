/*
 * Draws the tab header of a big-file view through the shared file tab header, passing the file's
 * address, icon, closing policy and preview state.
 */
package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.layout.fileTabHeader
import elnovia.ElnoviaContext

internal class BigFileTabHeaderRenderer(val view: BigFileViewEntity) : @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, viewHeaderState: ViewHeaderState, isPreview: Boolean, closingPolicy: ViewClosingPolicy) {
        // The last argument is true only when the file's last seen hash holds an
        // IOError.FileNotFound error; a null hash gives false.
        context.fileTabHeader(
            view.fileEntity.fileAddress,
            fileIcon(view.fileEntity.fileAddress),
            closingPolicy,
            viewHeaderState,
            isPreview,
            view.fileEntity.lastSeenHash?.errorOrNull() is IOError.FileNotFound,
        )
    }
}
