// Stand-in for noriaComposed, which the IDE maker's Compose fork adds: Modifier.composed whose factory also gets the view context.
package androidx.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.NoInspectorInfo
import elnovia.ElnoviaContext

/** Like [composed]; the factory runs in composition with a context kept for this modifier's place. */
fun Modifier.noriaComposed(
  inspectorInfo: InspectorInfo.() -> Unit = NoInspectorInfo,
  factory: @Composable Modifier.(ElnoviaContext) -> Modifier,
): Modifier = composed(inspectorInfo) {
  val context = remember { ElnoviaContext.create() }
  factory(context)
}
