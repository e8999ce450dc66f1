/*
 * Composable closure that fills a tab header row. It resolves the text color from the theme and
 * draws the display name as a label, using the header style's italic and bold flags, struck
 * through when the file is deleted. When a document is given, it then adds a 4 dp spacer and a
 * user icon for each other user whose focused editor shares a layout on that document.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.document.DocumentEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.frontend.layout.getSharedEditorLayouts
import fleet.frontend.ui.icons.userIcon
import fleet.frontend.ui.tabs.ViewHeaderStyle
import fleet.frontend.user.currentUser
import elnovia.model.ThemeKey
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class FileTabHeaderViewFileTabHeaderClosure2x2x1(private val textColorKey: ThemeKey<Color>, private val isDeleted: Boolean, private val displayName: String, private val style: ViewHeaderStyle, private val document: DocumentEntity?) : @Composable (RowScope) -> Unit{
    @Composable
    override fun invoke(row: RowScope) {
        val textColor: Color = getTheme(row).get(textColorKey)
        // The strike-through line uses the same resolved color as the text, so it matches the
        // label.
        val tabDecoration = if (isDeleted) {
          ElnoviaTextDecoration(textColor = textColor, style = ElnoviaTextDecoration.Style.SOLID, position = ElnoviaTextDecoration.Position.THROUGH)
        } else {
          null
        }
        elnovia.impl.Runtime.enterScope(row, 1151)
        tabNonJumpingLabelText(row, label = displayName, color = textColor, italic = style.italic, bold = style.bold, textDecoration = tabDecoration)
        elnovia.impl.Runtime.exitScope(row)
        // show the other users whose focused editor has this document open
        document?.let { document ->
          val currentUser = currentUser()
          // The current user and unfocused editors are left out. The list is not deduplicated, so
          // a user with two such focused editors gets two icons.
          val usersHere = document.getSharedEditorLayouts()
            .filter { editorLayout -> editorLayout.editorEntity.focused && editorLayout.editorEntity.user != currentUser }
            .map { it.editorEntity.user }
          for (user in usersHere) {
            elnovia.impl.Runtime.enterScope(row, 1152)
            row.Spacer(Modifier.width(4.dp))
            elnovia.impl.Runtime.exitScope(row)
            elnovia.impl.Runtime.enterScope(row, 1153)
            row.userIcon(user)
            elnovia.impl.Runtime.exitScope(row)
          }
        }
    }
}
