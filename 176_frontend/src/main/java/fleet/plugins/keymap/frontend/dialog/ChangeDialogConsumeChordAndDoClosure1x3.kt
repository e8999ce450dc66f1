/*
 * Composable row with Cancel and Save buttons for a legacy dialog. Cancel closes the dialog
 * through the plugin scope. Save passes the current chord to actionOnSave and then performs the
 * ConfirmDialog trigger.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.Chord

internal class ChangeDialogConsumeChordAndDoClosure1x3(
  private val pluginScope: PluginScope,
  private val dialog: LegacyDialogEntity,
  private val currentChord: Chord,
  private val valid: Boolean,
  private val actionOnSave: (Chord) -> Unit,
) : @Composable (RowScope) -> Unit {
  /**
   * Draws the Cancel and Save buttons; assumes the row scope is also a ElnoviaContext.
   */
  @Composable override fun invoke(row: RowScope) {
    // A row scope that is not also an ElnoviaContext makes this cast throw ClassCastException.
    val context = row as ElnoviaContext
    context.Button("Cancel", onClick = {
      pluginScope.closeDialog(dialog)
    })
    // Save stays disabled while the chord is empty or invalid, for example before any input has
    // been recorded; actionOnSave runs before ConfirmDialog is performed.
    context.PrimaryButton("Save",
                          enabled = currentChord != Chord.emptyChord && valid,
                          onClick = {
                            actionOnSave(currentChord)
                            actionContext.performAction(CommonTrigger.ConfirmDialog)
                          })
  }
}
