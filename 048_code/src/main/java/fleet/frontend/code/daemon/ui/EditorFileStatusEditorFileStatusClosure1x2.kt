/*
 * Draws the "no problems found" icon as a small badge whose background and icon colours both come
 * from the theme's problems-widget checkmark keys. The whole drawing sits in one Runtime scope,
 * entered before the icon is built and exited after it.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal object EditorFileStatusEditorFileStatusClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withAutoImport: ElnoviaContext) {
    val context = withAutoImport
    elnovia.impl.Runtime.enterScope(context, 311)
    val icon = IconKeys.noProblemsFound
    // Modifier order matters here: padding by roundedCornerSize comes first, so the background
    // fills only the area inside that padding and the outer margin stays uncoloured.
    val modifier = Modifier.padding(roundedCornerSize).tooltip("No problems found")
    val modifier0 = modifier.background(
      ((context as ReadScope).theme.get(ThemeKeys.problemsWidgetCheckmarkBackground) as androidx.compose.ui.graphics.Color),
        androidx.compose.foundation.shape.RoundedCornerShape(4.dp)
      )
    context.Icon(
      icon,
      modifier = modifier0.padding(2.dp),
      palette = mapOf(
        "icon" to (context as ReadScope).theme.get(ThemeKeys.problemsWidgetCheckmarkForeground)
      )
    )
    elnovia.impl.Runtime.exitScope(context)
  }

}
