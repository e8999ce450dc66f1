// Stands in for the team-tools API's dev environment record (circlet.rd.api).
package circlet.rd.api

import circlet.client.api.TD_MemberProfile
import circlet.platform.api.Ref

/** A dev environment of the server. */
data class Rd_Workspace(
  val id: String,
  val externalId: String,
  val name: String,
  val state: RdWorkspaceState,
  val displayState: DevEnvironmentDisplayState,
  val stateReason: String?,
  val vcsData: RdWorkspaceVcsData,
  val ownerUser: Ref<TD_MemberProfile>?,
  val created: RdTimestamp,
  val ideType: RdIdeType,
  val ideVersionDetails: RdIdeVersionDetails,
  val configurationSource: RdWorkspaceConfigurationSource,
  val delayedDeletion: EnvDelayedDeletion?,
  val shared: Boolean,
)
