/*
 * Renders the rename input field for a fold inside a scroll-propagation blocker. It builds a
 * database-backed text input state from two closures over the fold's entity. It then passes that
 * state, the entity, the current plugin scope and an intrinsic-max-width modifier to the inner
 * closure, and tags the outer modifier with renameTestInputFieldVisibleKey test data.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier

import fleet.compose.theme.testData
import fleet.frontend.localPluginScope
import fleet.frontend.code.rename.RenameInputFold
import fleet.frontend.code.rename.RenameInputFoldEntity
import fleet.frontend.ui.db.dbCell

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.core.scrollPropagationBlocker

internal object RenameUIRenameUIExtClosure : @Composable (ElnoviaContext, RenameInputFold) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, fold: RenameInputFold) {
    context.scrollPropagationBlocker {
      // The cast throws ClassCastException if the fold carries any other entity type.
      val foldEntity = fold.entity as RenameInputFoldEntity
      val pluginScope = localPluginScope.current
      val textInputState = dbCell(
        RenameUIRenameUIExtTextInputStateClosure1x1x1(foldEntity),
        RenameUIRenameUIExtTextInputStateClosure1x1x2(foldEntity)
      )
      // The same width modifier wraps the field and is also handed to the inner closure.
      val modifier = Modifier.width(IntrinsicSize.Max)
      withModifier(
        modifier.testData(renameTestInputFieldVisibleKey, Unit),
        RenameUIRenameUIExtClosure1x1x1(
          textInputState,
          foldEntity,
          pluginScope,
          modifier
        )
      )
    }
  }
}
