/*
 * Builds the settings row for the docker executable path, made of a label, a text input and a
 * placeholder that shows the path detected from the default value. dockerPathInputModel owns the
 * input text and an error cell that it shares with the view. Its handlers check edits against the
 * setting's schema and start sagas. On reset, readPathFromSettings reloads the stored value, and a
 * stored value equal to the default is read back as empty.
 */
package fleet.docker.frontend.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.settings.changeInDocument
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.text.TextMatching
import fleet.docker.common.DockerSettingsKeys
import fleet.docker.frontend.findRandomHostForDockerOrThrow
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.api.schema.RunExecFilePathAnalyzer
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.schema.common.SchemaCheckingFailure
import fleet.schema.common.SchemaCheckingSuccess
import fleet.schema.common.ValueSchema

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.dockerExecutablePathSettingView(
  document: LazySettingsDocument,
  matcher: TextMatching.Matcher,
) {
  // The error cell is handed on to the input closure, so validation messages set by the handlers
  // appear next to the field.
  val (dockerPathInputTextModel, errorState) = dockerPathInputModel(document)
  val placeholderText = state(DockerSettingsDockerExecutablePathSettingViewPlaceholderTextClosure)
  // The placeholder cell starts from the state closure's value and is filled later by the saga
  // that initPlaceholder launches.
  LocalPluginScope.current.initPlaceholder(placeholderText, document)
  Row(verticalAlignment = Alignment.CenterVertically) {
    withModifier(Modifier.widthIn(min = 100.dp), DockerSettingsDockerExecutablePathSettingViewClosure1x1(matcher))
    Spacer(Modifier.width(8.dp))
    withModifier(Modifier.weight(1f),
                 DockerSettingsDockerExecutablePathSettingViewClosure1x2(errorState, dockerPathInputTextModel, placeholderText))
  }
}

private fun PluginScope.initPlaceholder(
  placeholderText: StateCell<DetectionResult?>,
  document: LazySettingsDocument,
) {
  val host = findRandomHostForDockerOrThrow()
  saga {
    val analyzer = RunExecFilePathAnalyzer(true)
    // Resolves the default executable value on the host's file system, relative to the settings
    // document's address. A null result becomes DetectionResult.None, so the placeholder can still
    // show that nothing was found.
    val path = analyzer.resolvePath(host.fs, getDockerPathDefaultValue(), null, document.getFileAddress(), true)
    placeholderText.set(if (path != null) DetectionResult.Detected(path) else DetectionResult.None)
  }
}

internal fun getDockerPathDefaultValue() =
  DockerSettingsKeys.dockerExecutable.defaultValue

@Composable
private fun ElnoviaContext.dockerPathInputModel(
  document: LazySettingsDocument,
): Pair<TextInputModel, StateCell<String?>> {
  val pathInputState = state {
    val path = document.readPathFromSettings()
    // A null or blank stored path starts the input as empty text rather than null.
    val initialPath = if (path.isNullOrBlank()) "" else path
    createTextInputData(initialPath)
  }
  val errorState: StateCell<String?> = state(DockerSettingsDockerPathInputModelErrorStateClosure)
  // This schema checks each non-empty edit before the verifying saga starts.
  val valueSchema = DockerSettingsKeys.dockerExecutable.schema as ValueSchema<String>
  val pluginScope = LocalPluginScope.current

  val onInput: HandlerScope.(String) -> Unit = { newPath ->
    if (newPath.isEmpty()) {
      // Empty input skips the schema check and goes to its own saga, which gets the document and
      // the error cell.
      pluginScope.saga(body = DockerSettingsDockerPathInputModelOnInputClosure1x1(document, errorState))
    } else {
      when (val response = valueSchema.check(StringWrapper(newPath))) {
        is SchemaCheckingFailure -> {
          // Only the first violation's message is shown, even when the check reports several.
          errorState.set(response.violations.first().problem.message)
        }
        is SchemaCheckingSuccess -> {
          errorState.set(null)
          // The error is cleared before the asynchronous check so a stale message disappears, and
          // the saga gets the error cell so it can set a new one.
          pluginScope.saga(name = "Verifying docker path",
                           body = DockerSettingsDockerPathInputModelOnInputClosure1x2(response, document, newPath, errorState))
        }
      }
    }
  }

  // The handler's argument is ignored: the text and error are rebuilt from what the document
  // currently stores.
  val onReset: HandlerScope.(String) -> Unit = {
    val path = document.readPathFromSettings()
    val initialPath = if (path.isNullOrBlank()) "" else path
    pathInputState.set(createTextInputData(initialPath))
    errorState.set(null)
  }

  // only restore the saved path when the current input has no error
  val onReformat: HandlerScope.(String) -> Unit = { newPath ->
    if (errorState.readNonReactive() == null) {
      onReset(newPath)
    }
  }

  val textInputModel = textInputModel(pathInputState, onInput = onInput, onReset = onReset, onReformat = onReformat)
  return textInputModel to errorState
}

/**
 * Returns a composable, not a view, so the caller can place it as a suffix; the window and model
 * are captured for the file chooser.
 */
fun fileChooserSuffixBuilder(model: TextInputModel): @Composable ElnoviaContext.() -> Unit = {
  val window = LocalWindowEntity.current
  withTooltip("Select File", content = DockerSettingsFileChooserSuffixBuilderClosure1x1(window, model))
}

private fun LazySettingsDocument.readPathFromSettings(): String? {
  val document = lookupDocument()
  return if (document != null) {
    val query = DockerSettingsKeys.dockerExecutable.querySettingsKey(document.locationFileAddress, document.mediaType)
    // For example, if the stored value equals the default, this returns null, so the input stays
    // empty and the detected placeholder shows instead; a missing document also gives null.
    if (query != null && query != DockerSettingsKeys.dockerExecutable.defaultValue) query else null
  }
  else null
}

internal suspend fun LazySettingsDocument.savePathInSettings(path: String) {
  // Creates the settings document when none exists, so the first save has somewhere to write.
  val document = getOrCreateDocument()
  DockerSettingsKeys.dockerExecutable.changeInDocument(document, path)
}
