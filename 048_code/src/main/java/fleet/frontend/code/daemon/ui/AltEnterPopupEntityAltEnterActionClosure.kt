/*
 * Builds the quick-fixes action. It declares the data keys it reads, binds the QuickFixes shortcut
 * and two name aliases, and returns a dynamic presenter. That presenter adds a callback only for
 * writable documents. The callback launches a coroutine that either passes the request to this
 * editor's documentation entity when it holds several fixes, or opens the quick-fixes popup
 * through showQuickFixes.
 */
package fleet.frontend.code.daemon.ui

import andel.CapturedOffset
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.kernel.change
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.ui.core.Initiator

internal object AltEnterPopupEntityAltEnterActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    // Keys are declared before the dynamic block reads them with getValue. Only the editor entity
    // is required; each optional key reads as null when its value is absent.
    val editorEntityKey = actionBuilder.required<EditorEntity>(FleetDataKeys.editorEntity)
    val targetOffsetKey = actionBuilder.optional<CapturedOffset>(CommonDataKeys.targetOffset)
    val originPointKey = actionBuilder.optional<DpOffset>(CommonDataKeys.originPoint)
    val postlinePopupKey = actionBuilder.optional<Unit>(CommonDataKeys.postlinePopup)
    val testingOptimisationFixNameKey = actionBuilder.optional<String>(AltEnterPopupEntity.testingOptimisationFixName)
    val initiatorKey = actionBuilder.optional<Initiator>(CommonDataKeys.initiator)
    val showFeedbackOnEmptyContextActionsKey = actionBuilder.optional<Boolean>(CommonDataKeys.showFeedbackOnEmptyContextActions)

    actionBuilder.shortcut(CommonTrigger.QuickFixes)
    actionBuilder.nameAliases("Show context actions", "Show intentions")
    return actionBuilder.dynamic {
      val editorEntity = getValue(editorEntityKey)
      // Returning before callback leaves read-only documents with no action to run.
      if (!editorEntity.document.writable) {
        return@dynamic
      }

      callback {
        coroutineScope.launch {
          val editorViewEntity = viewEntity(editorEntity)
          // A post-line popup needs the key to be present and the editor view to be unknown to any
          // SplitViewEntity through editorViewAttr. A null view also counts as unknown.
          val postLinePopup = getValue(postlinePopupKey) != null
                              && editorViewEntity?.let { entityOnNonUniqueAttribute(SplitViewEntity.editorViewAttr, it as ViewEntity<EditorLocation>) } == null

          // Post-line popups never hand off to a documentation entity.
          if (!postLinePopup) {
            // a documentation popup offering more than one fix handles the request itself
            val activeDocEntity = entities(EditorComponentEntity.editorAttr, editorEntity).filterIsInstance<BaseDocEntity>().let { docEntities ->
              docEntities.singleOrNullOrThrow()?.let { takeIfExists(it) as BaseDocEntity? }
            }
            // A fixesCount of 0 or 1, or an entity that no longer exists, falls through to the
            // regular popup.
            if (activeDocEntity != null && activeDocEntity.fixesCount > 1) {
              // Setting applyAltEnterAttr inside a change signals the documentation entity, and
              // the return skips showQuickFixes.
              change {
                set(activeDocEntity, BaseDocEntity.applyAltEnterAttr, true)
              }
              return@launch
            }
          }
          // otherwise show the quick fixes popup
          val targetOffset = getValue(targetOffsetKey)

          // The popup is modal unless a mouse event started it, so a null initiator is modal. A
          // test fix name switches to Mode.Test, otherwise Mode.Production.
          showQuickFixes(
            modal = getValue(initiatorKey) != Initiator.MouseEvent,
            showFeedbackOnEmptyContextActions = getValue(showFeedbackOnEmptyContextActionsKey) == true || FeatureFlags.alwaysShowFeedbackOnEmptyContextActions,
            editor = editorEntity,
            forcedOffset = targetOffset,
            point = getValue(originPointKey),
            postlinePopup = postLinePopup,
            popupMode = getValue(testingOptimisationFixNameKey)?.let { AltEnterEntity.Mode.Test(it) } ?: AltEnterEntity.Mode.Production,
          )
        }
      }
    }
  }
}
