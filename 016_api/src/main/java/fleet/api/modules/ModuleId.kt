package fleet.api.modules

import kotlinx.serialization.Serializable

/** A module of a project, by its name. */
@Serializable
data class ModuleId(val name: String) {
  override fun toString(): String = name
}
