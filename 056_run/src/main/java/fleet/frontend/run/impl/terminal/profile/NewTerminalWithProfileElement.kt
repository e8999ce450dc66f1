/*
 * Models the rows of the new-terminal profile chooser: a profile with default and system flags, a
 * separator that cannot be selected, and two command rows that carry their display titles.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.navigation.frontend.api.Profile

sealed interface NewTerminalWithProfileElement {

  data class ProfileWithMeta(val profile: Profile, val default: Boolean, val system: Boolean) : NewTerminalWithProfileElement

  data object Separator : NewTerminalWithProfileElement

  data object EditProfiles : NewTerminalWithProfileElement {
    const val TITLE: String = "Edit Terminal Profiles…"
  }


  data object SelectDefaultProfile : NewTerminalWithProfileElement {
    const val TITLE: String = "Select Default Terminal Profile…"
  }
}
