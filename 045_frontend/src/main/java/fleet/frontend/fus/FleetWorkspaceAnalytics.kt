/*
 * Reports workspace UI mouse clicks to FUS. logClick implements the Analytics hook and emits
 * WorkspaceUIReports.clickedEvent through fusApi.eventLogger, keyed by the workspace uid. Its
 * field values come from the click metadata, the action context, the button, the click count and
 * the position. Two private extension properties turn a Trigger and a MouseButton into values that
 * can be reported.
 */
package fleet.frontend.fus

import androidx.compose.ui.unit.DpOffset
import fleet.api.WorkspaceId
import fleet.compose.theme.Analytics
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.logVararg
import fleet.frontend.actions.reportedOwner
import fleet.reporting.fus.api.FusApi
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.windowManagement.api.MouseButton

class FleetWorkspaceAnalytics(val fusApi: FusApi, val workspaceId: WorkspaceId) : Analytics {

    override fun logClick(
        metadata: Analytics.Metadata,
        button: MouseButton,
        clickCount: Int,
        position: DpOffset,
        actionContext: ActionContext
    ) {
        // relatedTrigger can be null, and the safe call then logs null for relatedTriggerField.
        // Position is logged as the raw Dp float values of x and y.
        WorkspaceUIReports.clickedEvent.logVararg(
            fusApi.eventLogger,
            workspaceId.uid,

            FieldValue(WorkspaceUIReports.componentTypeField, metadata.componentType.toString()),
            FieldValue(WorkspaceUIReports.actionOwnerField, reportedOwner(actionContext)),
            FieldValue(WorkspaceUIReports.relatedTriggerField, metadata.relatedTrigger?.ident),
            FieldValue(WorkspaceUIReports.buttonField, button.reportedValue),
            FieldValue(WorkspaceUIReports.clickCountField, clickCount),
            FieldValue(WorkspaceUIReports.positionXField, position.x.value),
            FieldValue(WorkspaceUIReports.positionYField, position.y.value),
        )
    }

    /**
     * Each branch returns id, read through the smart-cast type of that branch.
     */
    private val Trigger.ident: String
        get() = when (this) {
            is CommonTrigger -> id
            is ActionId -> id
            else -> id
        }

    /**
     * Left, Right and Middle map to the fixed codes 1, 2 and 3. Other reports its own code
     * converted with toInt().
     */
    private val MouseButton.reportedValue: Int
        get() = when (this) {
            MouseButton.Left -> 1
            MouseButton.Right-> 2
            MouseButton.Middle -> 3
            is MouseButton.Other -> code.toInt()
        }
}
