// Stands in for the team-tools API's helper that reads the repository connection of a dev
// configuration (circlet.rd.spaceport.devconf).
package circlet.rd.spaceport.devconf

import circlet.rd.api.spaceport.RdDevConfiguration
import circlet.rd.api.spaceport.RdDevConfigurationRepoConnection

/** The repository the dev configuration checks out. */
fun RdDevConfiguration.getRepoConnection(): RdDevConfigurationRepoConnection = repoConnection
