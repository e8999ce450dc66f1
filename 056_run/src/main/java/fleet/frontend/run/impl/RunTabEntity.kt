/*
 * Models a run tab as a database entity bound to a shared run node identity, and registers the run
 * view type. It also exposes run data to actions and decides whether a run tab may close. Closing
 * asks the user only when the root run node is running and no stored consent says to skip the
 * prompt. A confirmed close saves any requested consent, then deletes the tab entity inside one
 * change block.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.SharedRunNodeIdentity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.requestEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.reportClosingToolEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.viewType
import fleet.frontend.run.api.RunLocation
import fleet.frontend.run.api.runConfigFromTab
import fleet.frontend.run.api.runNodeFromTab
import fleet.frontend.run.api.runViewTypeId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult

data class RunTabEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunTabEntity>(RunTabEntity::class, ::RunTabEntity) {

    /**
     * Required reference; the cascade flags tie the tab's lifetime to its run node identity.
     */
    val RunNodeIdentityAttr = requiredRef<SharedRunNodeIdentity>("runNodeIdentity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("runNodeIdentityAttr") val runNodeIdentityAttr get() = RunNodeIdentityAttr
  }

  val runNodeIdentity: SharedRunNodeIdentity by RunNodeIdentityAttr
}

fun ContributionScope.runViewType() {
  viewType(runViewTypeId, RunLocation.serializer(), RunTabEntityRunViewTypeClosure)
}

// Exposes the tab's run node and, when known, its run config to actions.
internal fun FocusDataContext.runTabActionContext(runNodeIdentity: SharedRunNodeIdentity) {
  // The run config is put only when the latest root resolves to an entity with a config, while the
  // run node itself is put in every case.
  runNodeIdentity.latestRoot.requestEntity()?.runConfigEntity?.let { runConfigEntity ->
    put(runConfigFromTab, runConfigEntity)
  }
  put(runNodeFromTab, runNodeIdentity.latestRoot)
}

internal suspend fun onCloseRunTab(entity: RunTabEntity, tabEntity: TabEntity): ViewClosingResult {
  val window = window(tabEntity)

  // With no consent entity stored, the prompt is not skipped.
  val doNotAsk = DoNotAskConsentEntity.singleOrNull()?.doNotAsk ?: false
  val closeResult = when {
    // A tab entity that no longer exists, or a missing window, yields Cancel, so the tab is kept
    // open.
    !entity.exists() -> AlertDialogResult(AlertDialogActionType.Cancel, false)
    window == null -> AlertDialogResult(AlertDialogActionType.Cancel, false)
    doNotAsk -> AlertDialogResult(AlertDialogActionType.Confirm, false)
    // A root that is not RUNNING closes without a dialog, with doNotAsk false, so no consent is
    // stored.
    entity.runNodeIdentity.latestRoot.status != RunNodeStatus.RUNNING -> AlertDialogResult(AlertDialogActionType.Confirm, false)
    else ->
      run {
        val displayName = entity.runNodeIdentity.latestRoot.title
        val message = "Do you want to terminate the process '${displayName}'?"
        val title = "Process '${displayName}' Is Running"
        showAlertDialog(
          title,
          message,
          window,
          arrayOf(
            AlertDialogAction.Confirm("Terminate", dangerous = true),
            AlertDialogAction.Cancel("Cancel"),
          )
        )
      }
  }

  // Confirm closes and Cancel keeps open; any other action type reaches the error below.
  when (closeResult.type) {
    AlertDialogActionType.Confirm -> {
      // The closing is reported before the tab entity is deleted.
      reportClosingToolEntity(tabEntity)
      change {
        if (closeResult.doNotAsk) {
          // An existing consent entity is updated rather than a second one being created, which
          // keeps singleOrNull valid.
          val doNotAskEntity = DoNotAskConsentEntity.singleOrNull()
          if (doNotAskEntity == null) {
            DoNotAskConsentEntity.new { it.set(DoNotAskConsentEntity.doNotAskAttr, true) }
          }
          else {
            doNotAskEntity.set(DoNotAskConsentEntity.doNotAskAttr, true)
          }
        }
        entity.delete()
      }
      return ViewClosingResult.CLOSED
    }
    AlertDialogActionType.Cancel -> return ViewClosingResult.KEPT_OPEN
    else -> {}
  }
  error("Unexpected result type ${closeResult.type}")
}

/**
 * Finds the tab that references this identity through the non-unique attribute, or null when there
 * is none.
 */
fun SharedRunNodeIdentity.runTabEntity(): RunTabEntity? =
  RunTabEntity.runNodeIdentityAttr.entityOnNonUniqueAttribute(this)
