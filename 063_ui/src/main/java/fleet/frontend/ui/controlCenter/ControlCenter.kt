/*
 * Registers control-center status providers as ControlCenterEntity entities and renders the
 * visible ones in a popup. controlCenter stores a provider in a new entity,
 * controlCenterStatusProviders reads every entity back, and controlCenterPopup keeps those with
 * isShown and composes each one's render inside a column whose sizing depends on the toolbar
 * style.
 */
package fleet.frontend.ui.controlCenter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.components.ProgressState
import fleet.frontend.ui.layout.window.mainPopupWidth
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.core.boundary

/**
 * Width bounds used only with the old toolbar style, where the popup otherwise takes its content's
 * max intrinsic width.
 */
private val minControlCenterPopupWidth = 260.dp

private val maxControlCenterPopupWidth = 350.dp

/**
 * Each call creates its own entity, so registering one provider twice lists it twice.
 */
fun ContributionScope.controlCenter(
  provider: ControlCenterStatusProvider,
) {
  new(ControlCenterEntity) {
    it[ControlCenterEntity.providerAttr] = provider
  }
}

fun controlCenterStatusProviders(): List<ControlCenterStatusProvider> =
  ControlCenterEntity.all().map { it.provider }

/**
 * One-to-one mapping onto the theme's progress state, e.g. InProgress becomes RUNNING.
 */
fun ControlCenterProgress.toProgressState() =
  when (this) {
    ControlCenterProgress.Off -> ProgressState.NOT_STARTED
    ControlCenterProgress.InProgress -> ProgressState.RUNNING
    ControlCenterProgress.Finished -> ProgressState.FINISHED
  }

@Composable
fun ElnoviaContext.controlCenterPopup() {
  val extensions = controlCenterStatusProviders()
  // Hidden providers are dropped first, so indices below count only shown providers.
  val entities = extensions.filter { it.isShown }

  Column(modifier = if (IslandsLayoutLocals.LocalMainToolbarStyle.current == MainToolbar.Old) {
    Modifier
      .padding(top = 4.dp)
      .sizeIn(minWidth = minControlCenterPopupWidth, maxWidth = maxControlCenterPopupWidth)
      .width(IntrinsicSize.Max)
      .then(getDefaultPopupModifier()
    )
  }
  else {
    getDefaultPopupModifier().width(mainPopupWidth)
  }) {
    // each provider is rendered in its own scope keyed by its position
    entities.forEachIndexed { index, statusProvider ->
      with(statusProvider) {
        scope(index) {
          boundary { render() }
        }
      }
    }
  }
}
