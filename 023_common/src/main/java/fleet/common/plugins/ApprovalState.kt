package fleet.common.plugins

/** Whether the plugins config shown to the user has been approved, and for which target. */
sealed class ApprovalState {
  data class Approved(val target: ApproveTarget) : ApprovalState()

  data object UnApproved : ApprovalState()
}
