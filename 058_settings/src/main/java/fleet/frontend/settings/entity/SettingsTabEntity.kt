package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import kotlinx.coroutines.flow.MutableStateFlow

data class SettingsTabEntity(override val eid: Int) : Entity {
  /**
   * A StateFlow keeps only the latest command, so a slow collector sees only the newest navigation
   * request.
   */
  val navigationCommands: MutableStateFlow<SettingsNavigationCommand> by NavigationCommandsAttr

  companion object : EntityType<SettingsTabEntity>(SettingsTabEntity::class, ::SettingsTabEntity) {
    /**
     * Transient and required: each tab entity must get a flow when created.
     */
    val NavigationCommandsAttr = requiredTransient<MutableStateFlow<SettingsNavigationCommand>>("navigationCommands")
  }
}
