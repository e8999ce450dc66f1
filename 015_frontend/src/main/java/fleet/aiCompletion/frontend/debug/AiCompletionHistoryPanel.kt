/*
 * Shows a debug list of AI completion runs and copies the selected run into four editors. The
 * values of the history map become the list items. One remember block, keyed on the autoselect
 * flag and the history, moves the cursor to the last entry. A second block, keyed on the list
 * state, passes the cursor's metadata to selectEntity, which rewrites every editor document in
 * full. Because the second block reacts to any list state change, a cursor move made by autoselect
 * also refreshes the editors.
 */
package fleet.aiCompletion.frontend.debug

import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.utils.attributes.Attributes
import ai.grazie.utils.json.JSON

import andel.text.replaceOperation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.mutate
import fleet.frontend.localPluginScope
import fleet.util.openmap.BoundedOpenMap

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.ListScrollCommand
import elnovia.model.components.TreePath
import elnovia.remember
import elnovia.set
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.listModel

private val PADDING = Modifier.padding(8.dp, 8.dp)

@Composable
fun ElnoviaContext.AiCompletionHistoryPanel(
  entity: AiCompletionHistoryViewEntity,
  autoselectState: StateCell<Boolean>,
  listState: StateCell<ListState>,
) {
  val coroutineScope = localPluginScope.current
  // Items keep the order of the history map's values, so the last entry that autoselect picks is
  // the last value in that order.
  val listModel = listModel(toListItems(entity.history.values.toList()), listState)
  // The first autoselect pass only arms this flag; later passes select the newest entry.
  val shouldUpdateSelectedItem = state { false }
  remember(
    autoselectState.read(),
    entity.history
  ) {
    if (autoselectState.read()) {
      if (shouldUpdateSelectedItem.read()) {
        val history = entity.history
        // An empty history gives null here, and select then clears the cursor, the selection and
        // the scroll command.
        listState.update { select(it, history.values.lastOrNull()) }
      }
      else {
        shouldUpdateSelectedItem.set(true)
      }
    }
  }
  remember(listState.read()) {
    val state = listState.read()
    coroutineScope.changeAsync {
      // A cursor key that is not execution metadata fails the cast and becomes null, which blanks
      // every editor.
      selectEntity(entity, state.cursorKey as? AiCompletionExecutionMetadata)
    }
  }
  Column {
    Row(
      modifier = PADDING,
      content = AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1(coroutineScope, entity, autoselectState)
    )
    withModifier(Modifier.fillMaxWidth(), AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x2(listModel))
  }
}

/**
 * The chosen item becomes both the cursor and the only selected key. The scroll command keeps the
 * previous scroll kinds and adds one to the old timestamp, starting from -1 when there was none,
 * so the first command gets 0 and a command at 4 is followed by one at 5. Each call therefore
 * produces a command newer than the one before.
 */
private fun select(state: ListState, item: AiCompletionExecutionMetadata?): ListState {
  return when (item) {
    null -> {
      state.copy(
        cursorKey = null,
        selectedKeys = persistentHashSetOf(),
        scrollCommand = null,
      )
    }
    else -> {
      val key = item
      state.copy(
        cursorKey = key,
        selectedKeys = persistentHashSetOf(key),
        scrollCommand = ListScrollCommand(
          selectItem = key,
          xScrollKind = state.scrollCommand?.xKind,
          yScrollKind = state.scrollCommand?.yKind,
          timestamp = (state.scrollCommand?.timestamp ?: -1L) + 1L,
        ),
      )
    }
  }
}

@Composable
private fun ElnoviaContext.toListItems(metadatas: List<AiCompletionExecutionMetadata>): List<ListItem<Any>> {
  return metadatas.map {
    CompletionListItem(it)
  }
}

private fun AiCompletionExecutionMetadata.toTreePath(): TreePath {
  return TreePath(this, TreePath(Unit, null))
}

/**
 * The request and context editors get the same text: the task parameters as pretty JSON, otherwise
 * the LLM chat as pretty JSON, otherwise an empty string. The prefix and suffix editors show only
 * the task parameters' entries under those keys, so an LLM call leaves them empty.
 */
internal fun ChangeScope.selectEntity(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata? = null) {
  updateDocument(
    editorEntity = entity.requestEditor,
    display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.let {
      JSON.Pretty.string(it)
    }
    ?: (metadata?.call as? AiCompletionExecutionMetadata.Call.LLM)?.chat?.let {
      JSON.Pretty.string(it)
    }
  )
  updateDocument(
    editorEntity = entity.prefixEditor,
    display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.display("prefix")
  )
  updateDocument(
    editorEntity = entity.suffixEditor,
    display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.display("suffix")
  )
  updateDocument(
    editorEntity = entity.contextEditor,
    display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.let {
      JSON.Pretty.string(it)
    }
    ?: (metadata?.call as? AiCompletionExecutionMetadata.Call.LLM)?.chat?.let {
      JSON.Pretty.string(it)
    }
  )
}

/**
 * The text of the task parameter [key] as the editors show it: a text value as it is, any other
 * value as it prints; null when the parameters hold no such key.
 */
private fun TaskParameters.display(key: String): String? = when (val value = this[key]) {
  null -> null
  is Attributes.Value.Text -> value.value
  else -> value.toString()
}

/**
 * The edit replaces the whole text, from offset 0 to charCount, in a single operation. A null
 * display clears the document, and a 120-character document given "abc" ends up holding just
 * "abc".
 */
private fun ChangeScope.updateDocument(editorEntity: EditorEntity, display: String?) {
  val document = editorEntity.document
  document.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
    edit(
      document.text.view().replaceOperation(
        0,
        document.text.charCount.toInt(),
        display ?: ""
      )
    )
  }
}
