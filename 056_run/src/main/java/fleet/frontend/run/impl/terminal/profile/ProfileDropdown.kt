/*
 * Models the entries of a terminal profile dropdown: user items always hold a profile, a system
 * item may hold none and is then named "system", and there are separator and edit rows.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.navigation.frontend.api.Profile

internal sealed interface ProfileDropdown {

  sealed interface Item : ProfileDropdown {
    val profile: Profile?

    val name: String

    data class User(override val profile: Profile) : Item {
      override val name: String
        get() = profile.name
    }

    data class System(override val profile: Profile?) : Item {
      override val name: String
        get() = profile?.name ?: "system"
    }
  }

  data object Separator : ProfileDropdown
  data object EditProfiles : ProfileDropdown
}
