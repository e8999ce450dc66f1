package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.common.document.DocumentEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tabs.tabNonJumpingLabelText

/**
 * The title of a file tab in the color of [textColorKey]: struck through when the file is deleted,
 * in italics when its document cannot be edited.
 */
@Composable
internal fun ElnoviaContext.tabTitle(displayName: String, textColorKey: ThemeKey<Color>, isDeleted: Boolean, document: DocumentEntity?) {
  val color = getTheme()[textColorKey]
  tabNonJumpingLabelText(
    displayName,
    color,
    italic = document != null && !document.writable,
    textDecoration = if (isDeleted) ElnoviaTextDecoration(color, position = ElnoviaTextDecoration.Position.THROUGH) else null,
  )
}
