/*
 * Shows a dialog for entering SSH settings for docker (host, port, user, identity file), with a
 * drop-down of earlier connections and a toolbar that tests the connection. Every piece of UI
 * state lives in a durable cell tied to the dialog. On first render a saga loads the history and
 * prefills the fields from its newest entry. Pressing Connect reads the fields into settings and
 * tests them from a docker-capable host. Only an Ok result moves the settings to the front of the
 * history and completes the dialog's promise; an error stays shown until a field is edited.
 */
package fleet.docker.frontend.ssh

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.docker.frontend.components.DialogWithPromise
import fleet.docker.frontend.components.renderSimpleDialog
import fleet.docker.frontend.findRandomHostForDockerOrThrow
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.window
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInput
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInputModel

/**
 * Keys for the dialog's durable state cells, each passed to durableState together with the dialog,
 * so every key must stay distinct or two cells would share one value.
 */
private const val connectionHistoryKey = "docker.ssh.history"

private const val selectedConnectionKey = "docker.ssh.historySelection"

private const val identityFileTextInputModelKey = "docker.ssh.identityPath"

private const val portTextInputModelKey = "docker.ssh.port"

private const val usernameTextInputModelKey = "docker.ssh.username"

private const val hostTextInputModelKey = "docker.ssh.host"

private const val updateInProgressKey = "docker.ssh.updateInProgress"

private const val connectionStatusKey = "docker.ssh.connectionStatus"


/**
 * A dialog entity whose promise is completed with the settings of a connection that has just
 * passed its test when Connect is pressed.
 */
interface DockerSSHConnectionDialog : DialogWithPromise<SshConnectionSettings> {

  companion object {
    /**
     * Builds every cell and input model on each composition, starts the one-time history load and
     * hands the confirm logic, button availability, body and toolbar to the simple dialog below.
     */
    @Composable
    fun DockerSSHConnectionDialog.render(elnoviaContext: ElnoviaContext) {
      with(elnoviaContext) {
        val pluginScope: PluginScope = getCurrent(LocalPluginScope)
        // Null means no test since the last edit or selection; otherwise it holds the Ok or Error
        // outcome that tryConnect stored.
        val testConnectionStatus = durableState<ConnectionStatus?>(this@render, connectionStatusKey) { null }
        // any edit of an input field invalidates the last connection test result
        val clearErrorOnInput: (TextInputData, TextInputData) -> Unit = { _, _ ->
          testConnectionStatus.set(null)
        }
        // Each of the four input models is backed by its own durable cell that starts empty and
        // calls clearErrorOnInput on every change.
        val identityFileTextInputModel = textInputModel(
          durableState(this@render, identityFileTextInputModelKey) { createTextInputData("") },
          onChangeCallback = clearErrorOnInput
        )
        val hostTextInputModel = textInputModel(
          durableState(this@render, hostTextInputModelKey) { createTextInputData("") },
          onChangeCallback = clearErrorOnInput
        )
        // The port is kept as free text; getSettings parses it later, so non-numeric text becomes
        // no port rather than an error.
        val portTextInputModel = textInputModel(
          durableState(this@render, portTextInputModelKey) { createTextInputData("") },
          onChangeCallback = clearErrorOnInput
        )
        val usernameTextInputModel = textInputModel(
          durableState(this@render, usernameTextInputModelKey) { createTextInputData("") },
          onChangeCallback = clearErrorOnInput
        )
        // Only the drop-down's selection; editing a field afterwards does not clear it, so it can
        // disagree with the fields.
        val selectedConnection = durableState<SshConnectionSettings?>(this@render, selectedConnectionKey) { null }
        val updateInProgress = durableState(this@render, updateInProgressKey) { false }
        // Null marks "not loaded yet", which differs from an empty loaded list and is what the
        // check below keys on.
        val connectionHistory = durableState<List<SshConnectionSettings>?>(this@render, connectionHistoryKey) { null }
        // the history is loaded once, then the most recent connection prefills the fields
        if (connectionHistory.readNonReactive() == null) {
          // The saga runs asynchronously, and the check above reads without subscribing, so a
          // change to the history does not recompose this condition.
          pluginScope.saga {
            val history = loadSettings()
            connectionHistory.set(history)
            // With an empty history firstOrNull gives null, which clears the selection and leaves
            // the fields as they are.
            setFromConnectionSettings(
              selectedConnection,
              identityFileTextInputModel,
              hostTextInputModel,
              portTextInputModel,
              usernameTextInputModel,
              testConnectionStatus,
              history.firstOrNull()
            )
          }
        }
        renderSimpleDialog(
          this@render,
          "SSH Connection Settings",
          800.dp,
          "Connect",
          {
            // Read at click time from the current field contents, not from the selected history
            // entry.
            val settings = getSettings(hostTextInputModel, usernameTextInputModel, identityFileTextInputModel, portTextInputModel)
            // Suspends until the test ends and also stores the outcome, so a failure shows its
            // error and disables Connect.
            val status = tryConnect(updateInProgress, pluginScope, testConnectionStatus, settings)
            if (status == ConnectionStatus.Ok) {
              // Moves the settings to the front without duplicates, e.g. history [A, B, C] and a
              // successful B gives [B, A, C]; a new D gives [D, A, B, C].
              connectionHistory.set(listOf(settings) + connectionHistory.readNonReactive().orEmpty().filter { it != settings })
              settings
            }
            else {
              // Null keeps the dialog open with the stored error shown.
              null
            }
          },
          {
            // Connect is allowed only with a non-blank host and no failed test pending; any edit
            // clears the status and enables it again (read here, so the button follows them).
            read(hostTextInputModel.state).content.isNotBlank() &&
            read(testConnectionStatus) !is ConnectionStatus.Error
          },
          {
            Column {
              // Picking an entry overwrites all four fields and clears the test status through
              // setFromConnectionSettings.
              dropDownList(
                items = read(connectionHistory).orEmpty(),
                selectedItem = read(selectedConnection),
                onSelect = {
                  setFromConnectionSettings(
                    selectedConnection,
                    identityFileTextInputModel,
                    hostTextInputModel,
                    portTextInputModel,
                    usernameTextInputModel,
                    testConnectionStatus,
                    it
                  )
                },
                presentableText = { connectionSettings ->
                  connectionSettings.asString()
                }
              )
              Row {
                TextInput(
                  state = hostTextInputModel,
                  hintText = "Host"
                )
                TextInput(
                  state = portTextInputModel,
                  hintText = "Port (optional)"
                )
              }
              Row {
                TextInput(
                  state = usernameTextInputModel,
                  hintText = "Username (leave empty for SSO)"
                )
                TextInput(
                  state = identityFileTextInputModel,
                  hintText = "Path to the identity file (optional)"
                )
              }
              // the error of the last failed test, with the message the test gave
              val status = read(testConnectionStatus)
              if (status is ConnectionStatus.Error) DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x5(status)(this)
            }
          },
          listOf({
            // The status row: a spinner while a test runs (its button disabled then, which prevents
            // overlapping checks), the test's Ok or error icon, then the Test Connection button.
            DockerSSHConnectionDialogCompanionRenderClosure1x5(
              updateInProgress, testConnectionStatus, pluginScope, hostTextInputModel, usernameTextInputModel,
              identityFileTextInputModel, portTextInputModel, this@render,
            )(this)
          })
        )
      }
    }

    /**
     * The simple dialog in the form that answers with the settings: the settings [onConfirm] gives resolve the
     * dialog's promise and close it, while null keeps it open (after a failed test, whose error stays shown).
     */
    @Composable
    private fun ElnoviaContext.renderSimpleDialog(
      dialog: DockerSSHConnectionDialog,
      title: String,
      width: Dp,
      confirmButtonText: String,
      onConfirm: suspend () -> SshConnectionSettings?,
      isConfirmAvailable: ElnoviaContext.() -> Boolean,
      body: @Composable ElnoviaContext.() -> Unit,
      toolbarComponents: List<@Composable ElnoviaContext.() -> Unit>,
    ) {
      // Adapts the settings-returning confirm to the boolean confirmAction; the rest is passed
      // through unchanged.
      renderSimpleDialog(
        entity = dialog,
        title = title,
        width = width,
        confirmButtonText = confirmButtonText,
        confirmAction = {
          val settings = onConfirm()
          if (settings != null) {
            // The promise is completed before true is returned, so whoever waits on it gets the
            // settings of the connection that passed.
            dialog.promise.complete(settings)
            true
          }
          else false
        },
        confirmActionAvailable = isConfirmAvailable,
        content = body,
        additionalToolbarComponents = toolbarComponents,
      )
    }

    /** The saved connections, the most recent first (the stored history keeps the most recent last). */
    private suspend fun loadSettings(): List<SshConnectionSettings> =
      getSshConnectionHistory().connections.asReversed()

    /**
     * Reads the fields without subscribing, since it runs in actions, not in composition. Blank
     * user and identity path become null, while the host is taken exactly as typed. A port of
     * "2222" gives 2222; "" or "ssh" gives null.
     */
    internal fun getSettings(hostTextInputModel: TextInputModel, usernameTextInputModel: TextInputModel, identityFileTextInputModel: TextInputModel, portTextInputModel: TextInputModel): SshConnectionSettings {
      return SshConnectionSettings(
        host = hostTextInputModel.state.readNonReactive().content,
        user = usernameTextInputModel.state.readNonReactive().content.takeIf { it.isNotBlank() },
        identityKeyPath = identityFileTextInputModel.state.readNonReactive().content.takeIf { it.isNotBlank() },
        port = portTextInputModel.state.readNonReactive().content.toIntOrNull()
      )
    }

    /**
     * The reverse of getSettings for one history entry; for null only the selection is cleared and
     * the fields keep their text.
     */
    internal fun setFromConnectionSettings(selectedConnection: StateCell<SshConnectionSettings?>, identityFileTextInputModel: TextInputModel, hostTextInputModel: TextInputModel, portTextInputModel: TextInputModel, usernameTextInputModel: TextInputModel, testConnectionStatus: StateCell<ConnectionStatus?>, connectionSettings: SshConnectionSettings?) {
      if (connectionSettings == null) {
        selectedConnection.set(null)
      }
      else {
        selectedConnection.set(connectionSettings)
        identityFileTextInputModel.state.set(createTextInputData(connectionSettings.identityKeyPath.orEmpty()))
        hostTextInputModel.state.set(createTextInputData(connectionSettings.host))
        // A null port becomes empty text, which getSettings turns back into null, so an entry
        // round-trips through the fields.
        portTextInputModel.state.set(createTextInputData(connectionSettings.port?.toString().orEmpty()))
        usernameTextInputModel.state.set(createTextInputData(connectionSettings.user.orEmpty()))
        // Cleared explicitly because the loaded values have not been tested in this dialog yet.
        testConnectionStatus.set(null)
      }
    }

    /**
     * Adapter that passes the receiver dialog on as the dialog argument.
     */
    private suspend fun DockerSSHConnectionDialog.tryConnect(updateInProgress: StateCell<Boolean>, pluginScope: PluginScope, testConnectionStatus: StateCell<ConnectionStatus?>, settings: SshConnectionSettings): ConnectionStatus =
      tryConnect(updateInProgress, pluginScope, this, testConnectionStatus, settings)

    /**
     * Tests [settings] from the machine of a host that can run docker, with [updateInProgress] raised while it
     * runs; the result is stored in [testConnectionStatus] and returned.
     */
    internal suspend fun tryConnect(updateInProgress: StateCell<Boolean>, pluginScope: PluginScope, dialog: DockerSSHConnectionDialog, testConnectionStatus: StateCell<in ConnectionStatus>, settings: SshConnectionSettings): ConnectionStatus {
      // Found before the flag is raised, so if this throws, the spinner never shows and no status
      // is stored.
      val host = findRandomHostForDockerOrThrow()
      updateInProgress.set(true)
      val status = try {
        val executor = SshExecutor(
          sourceHost = host,
          sshOptions = settings,
          pluginScope = pluginScope,
          window = dialog.window()!!
        )
        // A non-null result from checkConnection is taken as the failure message and wrapped in
        // Error; null means Ok.
        executor.checkConnection()?.let {
          ConnectionStatus.Error(it)
        } ?: ConnectionStatus.Ok
      }
      finally {
        // Lowered on success and on any exception, so the spinner and the disabled test button do
        // not stay stuck; after an exception no status is stored.
        updateInProgress.set(false)
      }
      // The status is stored after the flag is lowered, and the same value is returned to the
      // caller.
      return status.also { testConnectionStatus.set(it) }
    }
  }
}
