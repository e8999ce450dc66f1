package fleet.compose.theme.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/** A list row that only separates the rows around it with a horizontal line. */
@Composable
fun ElnoviaContext.separatorItemCell() {
  horizontalSeparator(Modifier.fillMaxWidth().padding(vertical = 4.dp))
}
