// Stands in for the team-tools API's dev environments made from a dev configuration (circlet.rd.api).
package circlet.rd.api

import circlet.platform.api.Ref
import circlet.rd.api.spaceport.RdDevConfiguration

/** A dev environment made from the dev configuration [devConfiguration]. */
data class RdFromDevConfiguration(val devConfiguration: Ref<RdDevConfiguration>) : RdWorkspaceConfigurationSource
