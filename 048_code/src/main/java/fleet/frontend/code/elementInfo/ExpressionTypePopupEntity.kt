/*
 * Defines a popup entity that shows the type of the expression at the primary caret, plus the
 * action and renderer registration that drive it. The first run of the action closes other popups
 * and creates a popup with an anchor at the caret and a range marker over the selection. It then
 * streams type results from the element-info service, handling each one in its own change. Later
 * runs, while results exist, move the cursor to the next wider expression and select its range.
 * Once the stream ends, the complete flag is set and an empty result closes the popup with a
 * notification.
 */
package fleet.frontend.code.elementInfo

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.getMultiCaret

import kotlinx.serialization.builtins.serializer
import andel.editor.CaretPosition
import andel.editor.moveCarets
import andel.editor.primaryCaret
import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.services.singleService
import fleet.frontend.editorPopupRenderer
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.code.elementInfo.ElementInfoApi
import fleet.rpc.core.retry
import java.util.concurrent.atomic.AtomicReference
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.sagaAction

data class ExpressionTypePopupEntity(override val eid: Int): EditorPopupEntity {
  companion object :
    EntityType<ExpressionTypePopupEntity>(ExpressionTypePopupEntity::class,
                                          ::ExpressionTypePopupEntity,
                                          EditorPopupEntity) {

    /**
     * Type entries received for this popup; cascade delete removes them together with the popup.
     */
    val InfosAttr = manyRef<ExpressionTypeEntity>("infos", RefFlags.CASCADE_DELETE)

    val RangeAttr = requiredRef<LocalRangeMarker>("range", RefFlags.CASCADE_DELETE)

    /**
     * Entry whose range is currently selected; it is null until one is chosen.
     */
    val CursorAttr = optionalRef<ExpressionTypeEntity>("cursor", RefFlags.CASCADE_DELETE)

    /**
     * Position of the cursor in the infos list sorted by range length; it starts at 0.
     */
    val CursorIndexAttr = requiredValue("cursorIndex", Int.serializer())

    /**
     * False while results may still arrive; set to true after the result flow finishes.
     */
    val CompleteAttr = requiredValue("complete", Boolean.serializer())

    @get:JvmName("infosAttrOf")
    val infosAttr get() = InfosAttr

    @get:JvmName("rangeAttrOf")
    val rangeAttr get() = RangeAttr

    @get:JvmName("cursorAttrOf")
    val cursorAttr get() = CursorAttr

    @get:JvmName("cursorIndexAttrOf")
    val cursorIndexAttr get() = CursorIndexAttr

    @get:JvmName("completeAttrOf")
    val completeAttr get() = CompleteAttr
  }

  val infos: Set<ExpressionTypeEntity> by InfosAttr

  val range: LocalRangeMarker by RangeAttr

  val cursor: ExpressionTypeEntity? by CursorAttr

  val cursorIndex: Int by CursorIndexAttr

  val complete: Boolean by CompleteAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        // The popup stays open only while the caret is at its anchor and the selection matches the current expression.
        if (anchor.offset == editor.getMultiCaret().primaryCaret.position.offset) {
          if (editor.getMultiCaret().primaryCaret.selection == cursor?.range?.range) {
            return
          }
        }
        // Any other commit closes the popup, including a caret moved away from the anchor or a
        // selection edited by the user.
        close(changeScope)
      }
    }
  }
}

fun ContributionScope.elementInfoExtensions() {
  actions(
    smartModeAction(
      ActionId("editor/show-expression-type"),
      sagaAction { action ->
        val editorEntity = action.editorEntity!!
        withEntities(editorEntity, body = ExpressionTypePopupEntityElementInfoExtensionsClosure1x1(action))
      },
      ActionPresentation("Show Expression Type"),
      requirements = setOf(FleetDataKeys.editorEntity),
      aliases = setOf(CommonTrigger.ShowExpressionType)
    ),
  )

  // Binds the renderer closure to this entity type so existing popups of this kind are drawn in
  // the editor.
  editorPopupRenderer(ExpressionTypePopupEntity, ExpressionTypePopupEntityElementInfoExtensionsClosure2)
}

/**
 * Stores the chosen entry and its index, then selects the entry's range while keeping the caret
 * offset at the anchor. That keeps the check in onCommit satisfied, so the popup survives its own
 * caret move.
 */
internal fun ChangeScope.setCurrentType(
  popup: ExpressionTypePopupEntity,
  type: ExpressionTypeEntity,
  index: Int
) {
  set(popup, ExpressionTypePopupEntity.cursorAttr, type)
  set(popup, ExpressionTypePopupEntity.cursorIndexAttr, index)
  popup.editor.navigate(this) {
    val range = type.range.range
    moveCarets(listOf(primaryCaret.move(CaretPosition(popup.anchor.offset, range.start, range.end))))
  }
}

internal suspend fun performShowExpressionType(editor: EditorEntity) {
  val cancellableSaga = editor.registerAsEditorCancellableSaga()
  // An existing popup is reused only when it already holds results; otherwise all popups are
  // closed and a fresh one is built.
  val popup = change {
    // fails if the editor has more than one such popup
    val existingPopup = entityCasted<ExpressionTypePopupEntity>(EditorComponentEntity.editorAttr, editor)
    if (existingPopup != null && existingPopup.infos.isNotEmpty()) {
      existingPopup
    }
    else {
      closeAllPopups(editor)
      val offset = editor.multiCaret.primaryCaret.position.offset
      val selectionStart = editor.multiCaret.primaryCaret.position.selectionStart
      val selectionEnd = editor.multiCaret.primaryCaret.position.selectionEnd
      new(ExpressionTypePopupEntity) {
        // Captures the selection at invocation time; the anchor keeps the caret offset that
        // onCommit later compares against.
        it[ExpressionTypePopupEntity.rangeAttr] = createRangeMarker(editor.document, selectionStart, selectionEnd)
        it[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, offset)
        it[ExpressionTypePopupEntity.completeAttr] = false
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[ExpressionTypePopupEntity.cursorIndexAttr] = 0
      }
    }
  }

  // Empty infos means a new popup, or a reused one whose results never arrived, so the service is
  // queried.
  if (popup.infos.isEmpty()) {
    val api = singleService(ElementInfoApi, editor)?.api
    if (api == null) {
      change {
        showEditorNotification(editor, popup.anchor.offset, null, "Expression type info is not available")
      }
      return
    }
    // A null result from the retried request ends the action with no notification and leaves the
    // popup incomplete.
    val flow = retry {
      runOrShowDialogIfIndexing("Expression type", ExpressionTypePopupEntityPerformShowExpressionTypeIncomingClosure1x1(api, editor, popup))
    } ?: return
    // Shared with each per-result change closure across the whole collection.
    val incomingReceived = AtomicReference<Boolean?>(false)

    flow.collect { typeInfo ->
      change(ExpressionTypePopupEntityPerformShowExpressionTypeClosure3x1(popup, editor, typeInfo, incomingReceived, cancellableSaga))
    }
  }
  else {
    // sort types from narrowest to widest
    val sortedInfo = popup.infos.sortedBy { it.range.range.length }
    // Example: lengths 3, 10, 25 with the cursor on 10 (index 1) gives index 2; from index 2,
    // (2+1)%3 wraps to 0, the narrowest. A null or missing cursor yields indexOf -1, so the result
    // is 0.
    val newIndex = (sortedInfo.indexOf(popup.cursor) + 1) % sortedInfo.size
    val type = sortedInfo[newIndex]
    change {
      // The popup or entry may have been deleted, for example by a commit closing the popup,
      // before this change runs.
      if (popup.exists() && type.exists()) {
        setCurrentType(popup, type, newIndex)
      }
    }
    return
  }

  // Reached only after the flow completes normally.
  change {
    if (popup.exists()) {
      set(popup, ExpressionTypePopupEntity.completeAttr, true)
      if (popup.infos.isEmpty()) {
        showEditorNotification(editor, popup.anchor.offset, null, "Unknown type")
        popup.close(this)
      }
    }
  }
}
