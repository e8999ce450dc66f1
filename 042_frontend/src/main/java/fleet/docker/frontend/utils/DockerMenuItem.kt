package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.api.RpcResult
import fleet.compose.theme.components.MenuItem
import fleet.docker.frontend.notifyAboutError
import fleet.docker.protocol.DockerError
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.components.triggerToShortcut

/**
 * A menu entry is either a separator or an action whose RPC result is checked for errors after it
 * runs.
 */
sealed class DockerMenuItem {
  data object Separator : DockerMenuItem()
  class Action<T>(
    val identifier: ActionId,
    val name: String,
    val icon: ThemeKey<String>? = null,
    val trigger: Trigger? = null,
    val withEntity: Entity? = null,
    val action: suspend (ActionContext) -> RpcResult<T, DockerError>,
  ) : DockerMenuItem() {
    /** The form that names the action [handler]. [u1] only keeps its JVM signature apart. */
    constructor(
      identifier: ActionId,
      name: String,
      icon: ThemeKey<String>? = null,
      trigger: Trigger? = null,
      withEntity: Entity? = null,
      handler: suspend (ActionContext) -> RpcResult<T, DockerError>,
      u1: Unit = Unit,
    ) : this(identifier, name, icon, trigger, withEntity, handler)

    /**
     * The form with the action [id], its [title] and [iconKey], run for [entity], whose [action] may
     * come as a trailing lambda; entity and trigger stand in the other order to keep its JVM
     * signature apart.
     */
    constructor(
      id: ActionId,
      title: String,
      iconKey: ThemeKey<String>? = null,
      entity: Entity? = null,
      trigger: Trigger? = null,
      action: suspend (ActionContext) -> RpcResult<T, DockerError>,
    ) : this(id, title, iconKey, trigger, entity, action)

    /** The form with the action [id], its [presentation] text and [icon], whose click runs [onClick]. [u1] and [u2] only keep its JVM signature apart. */
    constructor(
      id: ActionId,
      presentation: String,
      icon: ThemeKey<String>? = null,
      trigger: Trigger? = null,
      entity: Entity? = null,
      onClick: suspend (ActionContext) -> RpcResult<T, DockerError>,
      u1: Unit = Unit,
      u2: Unit = Unit,
    ) : this(id, presentation, icon, trigger, entity, onClick)
  }

  /**
   * Actions are always marked preferred, and a shortcut is shown only when a trigger is set.
   */
  @Composable
  fun ElnoviaContext.toItemAction(): MenuItem {
    return when (val menuItem = this@DockerMenuItem) {
      is DockerMenuItem.Action<*> -> MenuItem.Action(
        name = menuItem.name,
        icon = menuItem.icon,
        shortcut = menuItem.trigger?.let { triggerToShortcut(it) },
        preferred = true,
        resolution = { actionContext ->
          menuItem.withEntity.saga {
            // The action runs inside a saga tied to withEntity, which may be null.
            val result = menuItem.action(actionContext)
            // Failures are reported here, so action lambdas return the result instead of handling
            // the error themselves.
            result.notifyAboutError()
          }
        }
      )
      is DockerMenuItem.Separator -> MenuItem.Separator
    }
  }
}
