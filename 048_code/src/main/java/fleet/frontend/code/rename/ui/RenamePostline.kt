package fleet.frontend.code.rename.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.frontend.code.rename.RenameInfoPostline
import elnovia.ElnoviaContext

/**
 * The info badge of a rename session under the renamed name. A postline can outlive its session, so
 * nothing is drawn once the session entity is gone; dependent renames keep only the 4dp gap.
 */
@Composable
internal fun ElnoviaContext.renamePostline(postline: RenameInfoPostline) {
  val oldName = postline.renameSessionEntity.takeIfExists()?.initialLeafText ?: return
  Row {
    Spacer(modifier = Modifier.width(4.dp))
    if (postline.renameSessionEntity.isDependentRename) return@Row
    Row(
      modifier = Modifier
        .surface(
          backgroundColor = theme[ThemeKeys.renamePostlineBackground],
          borderThickness = Thickness.regular,
          borderColor = theme[ThemeKeys.renamePostlineBorder],
          shape = RoundedCornerShape(10.dp)
        )
        .padding(horizontal = 8.dp, vertical = 2.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = RenamePostlineContent(postline, oldName)
    )
  }
}
