/*
 * Composable closure that holds a single window header entity and renders it through the context's
 * headerLayout on each composition.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import fleet.frontend.layout.WindowHeaderEntity
import kotlin.Unit
import elnovia.ElnoviaContext

internal class WindowHeaderHeaderClosure1x2(private val header: WindowHeaderEntity) :
  @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(p: ElnoviaContext) {
    p.headerLayout(header)
  }
}
