package fleet.frontend.lang.symbols

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.frontend.lang.SymbolTree
import elnovia.ElnoviaContext

/** The row of a symbol in the file symbols tree: the symbol's icon, if it has one, then [displayName]. */
@Composable
internal fun ElnoviaContext.symbolTreeItemText(symbol: SymbolTree, displayName: String) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    symbol.iconKey?.let { iconKey ->
      Icon(iconKey)
      Spacer(Modifier.width(4.dp))
    }
    UiText(AnnotatedString(displayName), trim = Trim.Middle)
  }
}
