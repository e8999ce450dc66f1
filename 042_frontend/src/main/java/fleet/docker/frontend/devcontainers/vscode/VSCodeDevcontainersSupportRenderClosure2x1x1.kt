package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.ui.unit.DpOffset
import elnovia.ClosureContext

/**
 * Maps the popup origin to its shown state.
 */
internal object VSCodeDevcontainersSupportRenderClosure2x1x1 : (ClosureContext, DpOffset?) -> Boolean {
  // The popup counts as shown while an origin is set.
  override fun invoke(lens: ClosureContext, it: DpOffset?): Boolean = it != null
}
