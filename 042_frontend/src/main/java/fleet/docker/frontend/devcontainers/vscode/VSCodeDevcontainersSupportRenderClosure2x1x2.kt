/*
 * A shown flag keeps the origin unchanged, so the popup reopens where it was; for example, true
 * with an origin of (10dp, 20dp) returns that same offset.
 */
package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.ui.unit.DpOffset

internal object VSCodeDevcontainersSupportRenderClosure2x1x2 : (DpOffset?, Boolean) -> DpOffset? {
  // Hiding the popup clears its origin.
  override fun invoke(origin: DpOffset?, newShown: Boolean): DpOffset? =
    when {
      newShown -> origin
      else -> null
    }
}
