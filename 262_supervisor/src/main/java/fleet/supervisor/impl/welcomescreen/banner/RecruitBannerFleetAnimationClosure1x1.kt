/*
 * Draws stacked copies of FleetView that fan out under a Boolean transition. Each copy's rotation
 * and horizontal shift spring between a shared resting pose and a spread that depends on its
 * index, while its scale stays fixed per index.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.scope

internal class RecruitBannerFleetAnimationClosure1x1(private val transition: Transition<Boolean>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // Seven copies of the view, drawn back to front; each one's scale, rotation and offset depend on its index
    for (viewIndex in 6 downTo 0) {
      boxScope.scope(viewIndex) {
        // Scale grows linearly with index: index 0 gives about 0.43 and index 6 gives 1.8, so the
        // largest copy is drawn first.
        val scale = 0.2f + 0.22857141f * (viewIndex + 1)
        // When the state is true, rotation runs from about 42.9 degrees at index 0 down to -60 at
        // index 6; when false, every copy sits at 60.
        val rotation = transition.noriaAnimateFloat(transitionSpec = { spring(0.75f, 50f) }) { targetState ->
          if (targetState) {
            -17.142857f * (viewIndex + 1) + 60f
          } else {
            60f
          }
        }
        // The shift is a fraction of the width added to a fixed 24 dp: true gives about 1.71 at
        // index 0 and 0 at index 6, and false gives 2 for every copy.
        val translateX = transition.noriaAnimateFloat(transitionSpec = { spring(0.75f, 50f) }) { targetState ->
          if (targetState) {
            -0.2857143f * (viewIndex + 1) + 2f
          } else {
            2f
          }
        }
        Runtime.enterScope(this, 253)
        ((this as? ElnoviaContext) ?: ElnoviaContext.Root).FleetView(Modifier.drawWithContent(Runtime.closure(arrayOf(translateX, rotation, scale)) {
          translate(left = 24.dp.toPx() + size.width * translateX.value) {
            // Pivoting at the bottom centre makes the copies fan out around a common base.
            rotate(rotation.value, Offset(size.width / 2, size.height)) {
              scale(scale, scale) {
                this@closure.drawContent()
              }
            }
          }
        }))
        Runtime.exitScope(this)
      }
    }
  }
}
