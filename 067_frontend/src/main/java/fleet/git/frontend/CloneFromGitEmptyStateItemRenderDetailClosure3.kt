/*
 * Renders the clone-from-git form into a column: a source URL input, a location input, a row that
 * carries the Clone action, and a progress block shown only while progress text exists. Each
 * input's style comes from its failure cell, which the handler closures receive. The same cells,
 * plus progress and control cells, are handed to the later closures. Because those closures
 * capture the cells, every cell is created before the closure that uses it.
 */
package fleet.git.frontend

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.topology.Filesystem
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.triggers.GitActionId
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostEntity

import elnovia.state
import elnovia.model.buildAction
import elnovia.ui.withModifier
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.focusNode

internal class CloneFromGitEmptyStateItemRenderDetailClosure3(
  private val lastLocation: CloneFromGitEmptyStateItem.CloneLocation,
  private val pluginScope: PluginScope,
  private val fs: Filesystem,
  private val shipHost: ShipHostEntity,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope): Unit = column.run {
    val window = LocalWindowEntity.current
    // Kept in durableState under the window and a fixed key name, unlike the two failure flags
    // below, which use plain state.
    val sourceState = durableState(window, "git clone source state", CloneFromGitEmptyStateItemRenderDetailSourceStateClosure3x1)
    val sourceFailureState = state(CloneFromGitEmptyStateItemRenderDetailSourceFailureStateClosure3x1)
    val locationFailureState = state(CloneFromGitEmptyStateItemRenderDetailLocationFailureStateClosure3x1)

    UiText("Source URL")
    Spacer(Modifier.height(8.dp))
    val model = textInputModel(
      cell = sourceState,
      handler = CloneFromGitEmptyStateItemRenderDetailClosure3x1(sourceFailureState, locationFailureState),
    )
    val style = when {
      // The source failure cell is read as a condition, so it holds a Boolean: true selects the
      // error style, false the normal one.
      read(sourceFailureState) -> largeErrorTextInputStyle()
      else -> largeTextInputStyle()
    }
    textInput(
      model,
      Modifier
        .focusGroup()
        .width(540.dp)
        .testData(
          GitCloneWorkspaceEmptyStateTestDataKeys.sourceTextInputFocus,
          focusNode,
        ),
      style = style,
    )
    // Keyed by the window and lastLocation; the initializer also gets lastLocation and fs to
    // produce the starting path.
    val locationState = state(window, lastLocation, initializer = CloneFromGitEmptyStateItemRenderDetailLocationStateClosure3x1(lastLocation, fs))
    Spacer(Modifier.height(16.dp))
    UiText("Location")
    Spacer(Modifier.height(8.dp))
    val locationModel = textInputModel(
      cell = locationState,
      handler = CloneFromGitEmptyStateItemRenderDetailLocationModelClosure3x1(locationFailureState),
    )
    // Read once so the popup and the style below agree: a non-null value becomes a ValidationError
    // popup shown at parent width, and null shows no popup.
    val locationError = read(locationFailureState)
    val locationModifier = Modifier
      .width(540.dp)
      .focusGroup()
      .testData(
        GitCloneWorkspaceEmptyStateTestDataKeys.locationTextInputFocus,
        focusNode,
      )
      .validationErrorPopup(
        locationError?.let(::ValidationError),
        Modifier.padding(top = 2.dp),
        PopupConstraints.ParentWidth,
      )
    val locationStyle = when (locationError) {
      null -> largeTextInputStyle()
      else -> largeErrorTextInputStyle()
    }
    // Besides the model's handler, which only sees the failure cell, this input has its own
    // handler with pluginScope, fs, the location cell and the window.
    textInput(
      locationModel,
      locationModifier,
      handler = CloneFromGitEmptyStateItemRenderDetailClosure3x3(
        pluginScope,
        fs,
        locationState,
        window,
        locationFailureState
      ),
      style = locationStyle,
    )
    Spacer(Modifier.height(24.dp))
    // Progress and control cells are shared by the Clone action, the button row content and the
    // progress row, so all of them see the same values.
    val progress = state(CloneFromGitEmptyStateItemRenderDetailProgressClosure3x1)
    val controlState = state(CloneFromGitEmptyStateItemRenderDetailControlStateClosure3x1)
    // Binds the GitClone action id, labelled Clone, to this row; its closure receives every input
    // and failure cell plus shipHost, so it can check and run the clone.
    Row(
      Modifier.overrideContextActions(
        buildAction(
          GitActionId.GitClone.id,
          "Clone",
          CloneFromGitEmptyStateItemRenderDetailClosure3x4(
            controlState,
            locationFailureState,
            sourceFailureState,
            pluginScope,
            locationState,
            fs,
            sourceState,
            progress,
            shipHost,
            window
          )
        )
      ),
      verticalAlignment = Alignment.CenterVertically,
      content = CloneFromGitEmptyStateItemRenderDetailClosure3x5(
        sourceState,
        locationState,
        controlState,
        locationFailureState,
        sourceFailureState
      ),
    )
    // An empty string here hides the whole block below, including its spacers.
    val progressLine = read(progress)
    // Progress block is only shown while a clone reports progress text
    if (progressLine.isNotEmpty()) {
      Spacer(Modifier.height(24.dp))
      Row(
        Modifier.width(540.dp),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically,
        content = CloneFromGitEmptyStateItemRenderDetailClosure3x6(controlState, pluginScope, progress),
      )
      Spacer(Modifier.height(8.dp))
      // withModifier applies the same 540.dp width to the content closure.
      withModifier(Modifier.width(540.dp), CloneFromGitEmptyStateItemRenderDetailClosure3x7)
      Spacer(Modifier.height(8.dp))
      // The current progress text is drawn in the theme's dimmed text colour.
      UiText(progressLine, color = theme[ThemeKeys.textDimmed])
    }
  }
}
