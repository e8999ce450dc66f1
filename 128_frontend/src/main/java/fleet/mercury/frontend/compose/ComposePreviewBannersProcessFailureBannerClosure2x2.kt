/*
 * Supplies a "Reload" link for a failure banner. Each click launches a coroutine in the given
 * scope that increments the rendering entity's update count inside a shared change.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

// Link that triggers a re-render by bumping the rendering entity's update count.
internal class ComposePreviewBannersProcessFailureBannerClosure2x2(
    private val scope: CoroutineScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Link(
      text = "Reload",
      onClick = {
        scope.launch {
          // The read and the write of the count happen in the same change block, so the new value
          // comes from the count seen there.
          change {
            shared {
              val entity = ComposePreviewRenderingEntity.single()
              val updateCountAttr = ComposePreviewRenderingEntity.updateCountAttr
              // getRequired expects the attribute to be present. For example, a stored count of 3
              // becomes 4 after one click.
              val updateCount = entity.getRequired(updateCountAttr)
              set(entity, updateCountAttr, updateCount + 1L)
            }
          }
        }
      },
    )
  }
}
