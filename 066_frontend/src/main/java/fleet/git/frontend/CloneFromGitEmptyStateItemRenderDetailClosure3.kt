/*
 * Renders the detail form for cloning a Git repository: a source URL input, a location input with
 * a validation popup and trailing content, a row that carries the Clone context action, and a
 * progress section. All per-form state is created here and passed into the helper closures, so the
 * input handlers, the Clone action and the progress row read and write the same state objects.
 * Both failure states drive the error styling of their inputs. The progress section appears only
 * while the progress text is non-empty.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.topology.Filesystem
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.triggers.GitActionId
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostEntity

import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.state
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.focusNode
import elnovia.ui.core.getFocusNode
import elnovia.ui.withModifier

internal class CloneFromGitEmptyStateItemRenderDetailClosure3(
  private val lastLocation: CloneFromGitEmptyStateItem.CloneLocation,
  private val pluginScope: PluginScope,
  private val fs: Filesystem,
  private val shipHost: ShipHostEntity?,
) : @Composable (ColumnScope) -> Unit {

  /**
   * The ColumnScope passed by the caller is used as the receiver for the whole form.
   */
  @Composable override fun invoke(scope: ColumnScope) {
    // The cast throws if the given scope is not also an ElnoviaContext; that context is the
    // receiver for the rest of the body.
    with(scope as ElnoviaContext) {
      val window = LocalWindowEntity.current
      // Source text is tied to the window entity and a fixed key string, unlike the failure states
      // below, which are plain local state.
      val sourceState = durableState(window, "git clone source state", CloneFromGitEmptyStateItemRenderDetailSourceStateClosure3x1)
      val sourceFailureState = state(init = CloneFromGitEmptyStateItemRenderDetailSourceFailureStateClosure3x1)
      // sourceFailureState is read as a Boolean flag, while locationFailureState holds a nullable
      // value that becomes the popup's ValidationError text.
      val locationFailureState = state(init = CloneFromGitEmptyStateItemRenderDetailLocationFailureStateClosure3x1)

      UiText("Source URL")
      Spacer(Modifier.height(8.dp))
      // The source input handler gets both failure states, so typing a URL can also change the
      // location error.
      val sourceModel = textInputModel(sourceState, onInput = CloneFromGitEmptyStateItemRenderDetailClosure3x1(sourceFailureState, locationFailureState))
      textInput(
        model = sourceModel,
        Modifier.focusGroup()
          .width(540.dp)
          .testData(GitCloneWorkspaceEmptyStateTestDataKeys.sourceTextInputFocus, getFocusNode()),
        style = if (read(sourceFailureState)) largeErrorTextInputStyle() else largeTextInputStyle())

      // Location state is keyed by the window and lastLocation, and its initial value is built
      // from lastLocation and fs.
      val locationState = state(window, lastLocation, init = CloneFromGitEmptyStateItemRenderDetailLocationStateClosure3x1(lastLocation, fs))

      Spacer(Modifier.height(16.dp))
      UiText("Location")
      Spacer(Modifier.height(8.dp))
      // The location input handler only receives the location failure state, not the source one.
      val locationModel = textInputModel(locationState, onInput = CloneFromGitEmptyStateItemRenderDetailLocationModelClosure3x1(locationFailureState))
      // The error is read once so the popup and the input style always agree; for example, a
      // non-null error gives both a popup and the error style.
      val locationError = read(locationFailureState)
      // The trailing content shares locationState and locationFailureState with this input, so its
      // changes show up in the field and its error.
      textInput(
        model = locationModel,
        modifier = Modifier
          .width(540.dp)
          .focusGroup()
          .testData(GitCloneWorkspaceEmptyStateTestDataKeys.locationTextInputFocus, getFocusNode())
          .validationErrorPopup(
            error = locationError?.let { ValidationError(it) },
            popupModifier = Modifier.padding(top = 2.dp),
            popupConstraints = PopupConstraints.ParentWidth),
        trailingContent = CloneFromGitEmptyStateItemRenderDetailClosure3x3(pluginScope, fs, locationState, window, locationFailureState),
        style = if (locationError != null) largeErrorTextInputStyle() else largeTextInputStyle())

      Spacer(Modifier.height(24.dp))

      // The progress and cancellation token states are shared by the Clone action, the row content
      // and the progress row below.
      val progressState = state(init = CloneFromGitEmptyStateItemRenderDetailProgressClosure3x1)
      val cancellationTokenState = state(init = CloneFromGitEmptyStateItemRenderDetailCancellationTokenStateClosure3x1)
      // The clone action is also exposed as a context action of the row
      Row(
        Modifier.overrideContextActions(buildAction(
          id = GitActionId.GitClone.id,
          name = "Clone",
          CloneFromGitEmptyStateItemRenderDetailClosure3x4(cancellationTokenState, locationFailureState, sourceFailureState,
                                                           pluginScope, locationState, fs, sourceState, progressState,
                                                           shipHost, window))),
        verticalAlignment = Alignment.CenterVertically,
        content = CloneFromGitEmptyStateItemRenderDetailClosure3x5(sourceState, locationState, cancellationTokenState,
                                                                   locationFailureState, sourceFailureState)
      )

      // Progress details, shown only while there is a progress message
      read(progressState)
        .takeIf(String::isNotEmpty)
        ?.let { progress ->
          Spacer(Modifier.height(24.dp))

          // This row gets the cancellation token and progress state, so its content can act on the
          // running clone and its progress text.
          Row(modifier = Modifier.width(540.dp),
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.SpaceBetween,
              content = CloneFromGitEmptyStateItemRenderDetailClosure3x6(cancellationTokenState, pluginScope, progressState)
          )

          Spacer(Modifier.height(8.dp))

          // The closure is laid out at the same 540.dp width as the inputs above.
          withModifier(Modifier.width(540.dp), CloneFromGitEmptyStateItemRenderDetailClosure3x7)

          Spacer(Modifier.height(8.dp))

          // The current progress message is shown in the theme's dimmed text color under the
          // progress row.
          UiText(progress, color = theme[ThemeKeys.textDimmed])
        }
    }
  }
}
