package fleet.frontend.ui.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier

import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Box content for a lazy location tab, choosing one of three bodies by error state and render
 * location.
 */
internal class LazyLocationViewLazyLocationViewClosure2x1(
  private val tabEntity: LazyLocationViewTabEntity,
  private val modifier: Modifier,
  private val options: RenderOptions
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    // Relies on the BoxScope passed here also being a ElnoviaContext; any other BoxScope makes this
    // cast throw ClassCastException.
    with(boxScope as ElnoviaContext) {
      // Error row first, then the goto-panel preview row, otherwise a delayed spinner while loading.
      when {
        tabEntity.errorMessage.isNotEmpty() -> Row(modifier, content = LazyLocationViewLazyLocationViewClosure2x1x1(tabEntity))
        options.location == RenderLocation.GotoPanelPreview -> Row(modifier, content = LazyLocationViewLazyLocationViewClosure2x1x2)
        else -> withModifier(
          Modifier.placeholderFocusTarget(LazyLocationViewLazyLocationViewClosure2x1x3(options)),
        ) {
          Delayed {
            Spinner()
          }
        }
      }
    }
  }
}
