/*
 * Registers and renders a debug view of AI completion history. Registration first creates one
 * history entity, holding an empty history map and four editors over empty local documents, then
 * registers the view type under its id. The composable looks up that single entity and lays out a
 * horizontal split: the history list goes in the first pane and execution details in the second.
 * The split, the autoselect flag and the list selection are kept as durable state tied to the
 * entity, and the second pane shows whatever execution metadata the list cursor points at.
 */
package fleet.aiCompletion.frontend.debug

import andel.editor.CaretPosition
import andel.text.Text
import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.scrollToTheEndOnUpdate
import fleet.frontend.navigation.createLocalDocument
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.common.api.ViewTypeId
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListState
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

val AiCompletionHistoryViewTypeId: ViewTypeId<Unit> = ViewTypeId("ai-completion-context")

/**
 * The entity is created here, once per registration call, before the view type is registered;
 * CompletionContextView later finds it with single().
 */
fun ContributionScope.registerCompletionHistoryView(pluginScope: PluginScope) {
  createCompletionHistoryView(pluginScope)

  viewType(AiCompletionHistoryViewTypeId, Unit.serializer(), AiCompletionHistorytViewRegisterCompletionHistoryViewClosure)
}

@Composable
internal fun ElnoviaContext.CompletionContextView() {
  val completionView = AiCompletionHistoryViewEntity.single()
  // The first part is preserved when the split stretches, with 360 dp and 120 dp as its sizes and
  // snapping disabled.
  val splittable = StretchPolicy.PartPreserve(
    SplitPart.FIRST,
    360.dp,
    120.dp,
    StretchPolicy.Snap.Disabled,
  )

  // On first use the split state is built from the same stretch policy the split view receives;
  // the closure built from the entity is passed as the third argument.
  val splitState = stateWithDurableInit(
    CompletionContextViewSplitDurableInitKey,
    { SplitState.fromPolicy(splittable) },
    AiCompletionHistorytViewCompletionContextViewSplitStateClosure2(completionView)
  )

  // Autoselect starts as true and is stored on the entity under the key "autoselect".
  val autoSelect = durableState(completionView, "autoselect") { true }

  // Initially selects the newest execution when autoselect is enabled
  val listState = durableState(completionView, "completion history list state") {
    // If the history is empty or autoselect is off, this is null and the list starts with no
    // cursor and nothing selected; otherwise the last history value becomes both the cursor and
    // the only selected item.
    val lastItem = completionView.history.values.lastOrNull()?.takeIf { read(autoSelect) }
    if (lastItem == null) {
      ListState(null, persistentHashSetOf())
    } else {
      ListState(
        lastItem,
        persistentHashSetOf(lastItem)
      )
    }
  }

  withModifier(Modifier.focusGroup()) {
    splitView(
      SplitDirection.HORIZONTAL,
      splittable,
      state = splitState,
    ) { _ ->
      first {
        AiCompletionHistoryPanel(completionView, autoSelect, listState)
      }
      second {
        // A cursor key that is not AiCompletionExecutionMetadata, or no cursor at all, passes null
        // to the execution panel.
        val lastItem = read(listState).cursorKey as? AiCompletionExecutionMetadata

        AiCompletionExecutionPanel(completionView, lastItem)
      }
    }
  }
}

private fun ChangeScope.createCompletionHistoryView(pScope: PluginScope): AiCompletionHistoryViewEntity {
  // Each of the four editors gets its own empty local document with a single caret at offset 0.
  val requestEditor =
    createEditor(
      createLocalDocument(Text.fromString("")), listOf(CaretPosition(0))
    )
  val prefixEditor = createEditor(createLocalDocument(Text.fromString("")), listOf(CaretPosition(0)))
  val suffixEditor = createEditor(createLocalDocument(Text.fromString("")), listOf(CaretPosition(0)))
  val contextEditor = createEditor(createLocalDocument(Text.fromString("")), listOf(CaretPosition(0)))

  // A saga in the plugin scope keeps the prefix editor scrolled to its end whenever its content
  // updates.
  pScope.saga {
    prefixEditor.scrollToTheEndOnUpdate()
  }

  return new(AiCompletionHistoryViewEntity) {
    it.set(AiCompletionHistoryViewEntity.historyAttr, persistentMapOf())
    it.set(AiCompletionHistoryViewEntity.RequestEditorAttr, requestEditor)
    it.set(AiCompletionHistoryViewEntity.PrefixEditorAttr, prefixEditor)
    it.set(AiCompletionHistoryViewEntity.SuffixEditorAttr, suffixEditor)
    it.set(AiCompletionHistoryViewEntity.ContextEditorAttr, contextEditor)
  }
}
