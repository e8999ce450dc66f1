/*
 * Renders the editable field of a rename fold and turns each edit into database writes. A
 * database-backed cell reads the fold's stored input. On each change it either stores the text or
 * ends the session by confirming or cancelling it. The input's own cancel and confirm callbacks
 * end the session asynchronously through the plugin scope.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.testData
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.rename.RenameFinishText
import fleet.frontend.code.rename.RenameInputFold
import fleet.frontend.code.rename.RenameInputFoldEntity
import fleet.frontend.code.rename.RenameInputTextEntity
import fleet.frontend.code.rename.cancelRename
import fleet.frontend.code.rename.confirmRename
import fleet.frontend.lang.idChecker.idChecker
import fleet.frontend.ui.db.dbCell

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputColors
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.scrollPropagationBlocker
import elnovia.ui.withModifier

internal val RenameFoldRenderer: @Composable ElnoviaContext.(RenameInputFold) -> Unit = { fold ->
  scrollPropagationBlocker {
    val foldEntity = fold.entity as RenameInputFoldEntity

    val pluginScope = LocalPluginScope.current
    // The getter falls back to fresh input data once the fold entity is gone, so the field still
    // has a value to show after removal.
    val textInputState = dbCell({ takeIfExists(foldEntity)?.input?.value ?: createTextInputData() }) { newName ->
      if (!exists(foldEntity)) return@dbCell

      // Once the session has a verdict, later edits are ignored, so a session that is already
      // confirmed or cancelled is not ended a second time from this field.
      if (foldEntity.session.verdict != null) return@dbCell
      val currentNameContent = foldEntity.input.value.content
      val newNameContent = newName.content
      val sessionEntity = foldEntity.session

      // Only auto rename in main fold input field
      if (!sessionEntity.autoRenameOnTypingMode || foldEntity.foldId != sessionEntity.mainFoldId) {
        foldEntity.input[RenameInputTextEntity.valueAttr] = newName
        return@dbCell
      }

      // A new name that is still a valid identifier is simply stored
      if (foldEntity.editor.document.idChecker.isId(newNameContent)) {
        foldEntity.input[RenameInputTextEntity.valueAttr] = newName
        return@dbCell
      }

      // If idChecker rejects the new name, typing past the stored name ends the rename. With
      // stored "foo" and new "foo(", "(" becomes the finish text and the rename is confirmed. An
      // edit such as "fo(" that does not extend the stored name is stored and cancels the session.
      if (newNameContent.startsWith(currentNameContent)) {
        // Store the remaining content (if any) as the finish text of the session
        entity(RenameFinishText.sessionAttr, sessionEntity)?.let {
          it[RenameFinishText.contentAttr] = newNameContent.drop(currentNameContent.length)
        }

        // The new text itself is never stored on this path. The stored input is only made
        // read-only before confirming, so it keeps the stored name.
        if (foldEntity.input.value.editor.writable) {
          val writableInput = foldEntity.input.value
          foldEntity.input[RenameInputTextEntity.valueAttr] = writableInput.copy(editor = writableInput.editor.copy(writable = false))
        }

        confirmRename(sessionEntity)
      } else {
        foldEntity.input[RenameInputTextEntity.valueAttr] = newName
        cancelRename(sessionEntity)
      }
    }

    // Width follows the widest intrinsic content, so the field fits the name being typed.
    val modifier = Modifier.width(IntrinsicSize.Max)
    withModifier(modifier.testData(renameTestInputFieldVisibleKey, Unit)) {
      // Both callbacks queue their change with changeAsync and check that the fold still exists
      // when the change runs.
      val inputModel = textInputModel(
        textInputState,
        onCancel = {
          pluginScope.changeAsync { if (exists(foldEntity)) cancelRename(foldEntity.session) }
        },
        onConfirm = {
          val sessionEntity = foldEntity.session
          pluginScope.changeAsync {
            if (exists(foldEntity)) confirmRename(sessionEntity)
          }
        }
      )
      // The border and focus ring keep the default colours at 40% alpha.
      val colors = defaultTextInputColors().let {
        it.copy(
          focused = it.focused.copy(
            border = it.focused.border.copy(alpha = 0.4f)
          ),
          focusRing = it.focusRing.copy(alpha = 0.4f)
        )
      }
      textInput(
        inputModel,
        modifier,
        style = defaultTextInputStyle().copy(
          colors = colors,
          padding = PaddingValues(horizontal = 1.dp, vertical = 0.dp),
          borderWidth = 2.dp,
          textStyle = TextInputTextStyle.Code
        ))
    }
  }
}
