/*
 * Defines the database entity behind the Docker view, registers the view type, and renders the
 * entity's UI. Rendering reads three attributes: an optional error, a transient check state and
 * the referenced exec service. An error selects a placeholder by its kind. For daemon connection
 * errors with a socket, the check state picks the message, and only the Checking state starts a
 * background effect. Without an error, the view waits for a DockerEngine entity tied to the exec
 * service, then shows a vertical split. updateState writes check states inside a change only while
 * the entity still exists.
 */
package fleet.docker.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.ExecService
import fleet.docker.protocol.DockerError
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.common.topology.Host
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.all
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.docker.common.DockerEngine
import fleet.docker.common.getSocketFile
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.fsd.isServingLocalHost
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.layout.defaultTabPlaceholder
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

data class DockerViewEntity(override val eid: Int) : Entity {
  companion object : EntityType<DockerViewEntity>(DockerViewEntity::class, ::DockerViewEntity) {

    /**
     * Persisted with the DockerError serializer; an absent value means no error and lets rendering
     * fall through to the engine lookup.
     */
    val ErrorAttr: Optional<DockerError> = optionalValue("error", DockerError.serializer())

    /**
     * Required but transient, so the check state must be set on creation and is not kept across
     * restarts like the error is.
     */
    val CheckStateAttr: Required<CheckState> = requiredTransient("checkState")

    /**
     * This entity is deleted together with the exec service it refers to.
     */
    val ExecApiAttr: Required<ExecService> = requiredRef("execApi", RefFlags.CASCADE_DELETE_BY)
  }

  val error: DockerError? by ErrorAttr

  val checkState: CheckState by CheckStateAttr

  val execApi: ExecService by ExecApiAttr
}

/**
 * Identifies the Docker view; it takes no parameters, hence the Unit type.
 */
val DockerViewType = ViewTypeId<Unit>("docker")

fun ContributionScope.dockerView() {
  // Registers the view type with a Unit serializer and the closure that builds the view.
  viewType(DockerViewType, Unit.serializer(), DockerViewEntityDockerViewClosure)
}

@Composable
internal fun ElnoviaContext.renderDockerViewEntity(dockerViewEntity: DockerViewEntity) {
  val execApi = dockerViewEntity.execApi
  // Finds the DockerEngine entity whose exec service attribute points at this entity's exec
  // service; it stays null until such an engine entity exists, which selects the connecting
  // placeholder below.
  val dockerEngine = DockerEngine.execServiceAttr.entityOnNonUniqueAttribute(execApi)
  val pluginScope = getCurrent(localPluginScope)
  val window = getCurrent(localWindowEntity)
  withModifier(
    Modifier
      .background(color = theme[ThemeKeys.toolBackground])
      .focusGroup()
  ) {
    val error = dockerViewEntity.error
    // Branch order matters: an error wins even when an engine entity already exists.
    when {
      error != null -> {
        when (error) {
          is DockerError.DockerNotFound -> {
            defaultTabPlaceholder(
              iconKey = IconKeys.errorOutline,
              title = "Docker",
              text = "No Docker executable found.\nLocate or install Docker to run Docker containers",
              button = DockerViewEntityRenderDockerViewEntityClosure1x1(pluginScope, window)
            )
          }
          is DockerError.ConnectionToDaemonError -> {
            // Without a socket there is nothing to check, so the plain error message is shown and
            // the lambda returns before any check-state UI.
            val fileSocket = error.socket ?: return@withModifier defaultTabPlaceholder(
              iconKey = IconKeys.errorOutline,
              title = "Can’t Connect to Docker Daemon",
              text = error.message,
            )
            val socketFile = error.getSocketFile()!!
            // Local UI state recording whether a launch was attempted; the DaemonNotRunning branch
            // reads it to choose its text and hands it to the button closure.
            val triedToLaunch = state(DockerViewEntityRenderDockerViewEntityTriedToLaunchClosure1x1)

            // The check state refines the connection error into one of five messages, from socket
            // missing to daemon not running.
            when (val state = dockerViewEntity.checkState) {
              CheckState.AllInPlace -> {
                defaultTabPlaceholder(
                  iconKey = IconKeys.errorOutline,
                  title = "Can’t Connect to Docker Daemon",
                  text = "Docker daemon seems to be running and socket ${fileSocket} exists, but there is still a connection issue",
                )
              }
              CheckState.Checking -> {
                defaultTabPlaceholder(
                  iconKey = IconKeys.errorOutline,
                  title = "Can’t Connect to Docker Daemon",
                  text = "Checking the daemon status at ${fileSocket}...",
                )
                // Only while the state is Checking is this effect launched, built from the entity,
                // exec service, socket file and window.
                LaunchedBackgroundEffect(
                  DockerViewEntityRenderDockerViewEntityClosure1x2(dockerViewEntity, execApi, socketFile, window)
                )
              }
              is CheckState.DaemonExecutableNotFound -> {
                defaultTabPlaceholder(
                  iconKey = IconKeys.errorOutline,
                  title = "Can’t Connect to Docker Daemon",
                  text = state.error,
                )
              }
              is CheckState.DaemonNotRunning -> {
                // The button closure gets the entity, exec service and socket file along with the
                // launch flag.
                defaultTabPlaceholder(
                  iconKey = IconKeys.errorOutline,
                  title = "Can’t Connect to Docker Daemon",
                  text = state.problemDescription(read(triedToLaunch)),
                  button = DockerViewEntityRenderDockerViewEntityClosure1x3(
                    state,
                    triedToLaunch,
                    pluginScope,
                    execApi,
                    socketFile,
                    window,
                    dockerViewEntity
                  ),
                )
              }
              is CheckState.NoSocket -> {
                defaultTabPlaceholder(
                  iconKey = IconKeys.errorOutline,
                  title = "Can’t Connect to Docker Daemon",
                  text = "Docker daemon seems to be running, but socket file ${fileSocket} does not exist or can't be accessed",
                )
              }
            }
          }
          else -> {
            defaultTabPlaceholder(
              iconKey = IconKeys.errorOutline,
              title = "Can’t Connect to Docker Daemon",
              text = error.message,
            )
          }
        }
      }
      // No error yet and no engine entity linked to the exec service.
      dockerEngine == null -> {
        defaultTabPlaceholder(
          iconKey = IconKeys.docker,
          title = "Docker",
          text = "Connecting to Docker daemon…",
        )
      }
      else -> {
        // The same ratio is passed to the durable state's init closure and to splitView, so both
        // start from 0.2.
        val stretchPolicy = StretchPolicy.Ratio(0.2f)
        // Keyed by the container-to-image split key, so the divider position survives as durable
        // UI state.
        val splitState = stateWithDurableInit(
          DockerKeys.ContainerToImageSplitKey,
          DockerViewEntityRenderDockerViewEntitySplitStateClosure1x1(stretchPolicy),
          DockerViewEntityRenderDockerViewEntitySplitStateClosure1x2(dockerViewEntity)
        )
        splitView(
          direction = SplitDirection.VERTICAL,
          stretchPolicy = stretchPolicy,
          state = splitState,
          content = DockerViewEntityRenderDockerViewEntityClosure1x4(dockerViewEntity, dockerEngine)
        )
      }
    }
  }
}

// Stores the new check state, unless the view entity has been removed meanwhile.
internal suspend fun updateState(dockerViewEntity: DockerViewEntity, newState: CheckState) {
  // Runs inside a database change; the existence check skips the write when the entity was
  // deleted, for example along with its exec service.
  change {
    if (dockerViewEntity.exists()) set(dockerViewEntity, DockerViewEntity.checkStateAttr, newState)
  }
}

fun findRandomHostForDockerOrThrow(): Host {
  // Returns the first host that is not the local host; first throws when no host qualifies.
  return Host.all().first { !it.isLocalHost() }
}

fun findExecServiceForDocker(): ExecService {
  // Each ExecService entity is cast to HostServiceEntity, so one that is not a HostServiceEntity
  // throws before the local-host test; first throws when none matches.
  return ExecService::class.byEntityType().first { !(it as HostServiceEntity<*>).isServingLocalHost() }
}
