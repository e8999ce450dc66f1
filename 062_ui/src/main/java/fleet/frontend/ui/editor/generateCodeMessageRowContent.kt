package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.generateCodeMessageRowContent() {
  EditorEntityViewGenerateCodeMessageViewClosure(this)
}
