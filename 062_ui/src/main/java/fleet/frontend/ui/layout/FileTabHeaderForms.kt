package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import fleet.api.FileAddress
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy

/**
 * The tab header of the file at [fileAddress] drawn with [icon] in place of the file type's own, for callers that
 * name the icon `icon`.
 */
@Composable
fun ElnoviaContext.fileTabHeader(
    fileAddress: FileAddress,
    vararg noClash: Unit,
    icon: ThemeKey<String>?,
    closingPolicy: ViewClosingPolicy,
    state: ViewHeaderState,
    isPreview: Boolean,
    isDeleted: Boolean,
) = fileTabHeader(fileAddress, icon, closingPolicy, state, isPreview, isDeleted)
