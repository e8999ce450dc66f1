package fleet.docker.frontend

import fleet.docker.frontend.utils.DockerActionIds
import elnovia.model.ActionId

/**
 * Supplies the action ids this plugin contributes: every Docker action, from the item context menu
 * to the tool's new and jump actions.
 */
internal object DockerPluginLoadClosure6 : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = DockerActionIds.entries.map { it.id }
}
