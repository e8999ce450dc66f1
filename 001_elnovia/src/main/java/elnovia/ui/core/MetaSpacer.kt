package elnovia.ui.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/** The gap between two meta views of a layout node shown one below the other. */
@Composable
fun ElnoviaContext.metaSpacer() {
  Spacer(Modifier.height(8.dp))
}
