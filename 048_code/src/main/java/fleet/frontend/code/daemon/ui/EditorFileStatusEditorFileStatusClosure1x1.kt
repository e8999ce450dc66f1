/*
 * Shows a Spinner centred in a Box padded by 8dp, with the tooltip "Analyzing…". The object holds
 * no state, so every call draws the same content from the context it is given.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.modifiers.tooltip
import elnovia.ElnoviaContext

internal object EditorFileStatusEditorFileStatusClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withAutoImport: ElnoviaContext) {
    val modifier = Modifier.padding(8.dp).tooltip("Analyzing…")
    androidx.compose.foundation.layout.Box(withAutoImport, modifier, androidx.compose.ui.Alignment.Companion.Center,
      content = elnovia.impl.Runtime.closure<@Composable (BoxScope) -> Unit>(
      arrayOf<Any?>()
    ) { box ->
      val context = box as ElnoviaContext
      elnovia.impl.Runtime.enterScope(context, 309)
      context.Spinner()
      elnovia.impl.Runtime.exitScope(context)
    })
  }

}
