// Stands in for the team-tools API's record of what a dev environment was made from (circlet.rd.api).
package circlet.rd.api

/** What a dev environment was made from. */
interface RdWorkspaceConfigurationSource
