package fleet.frontend.actions

import andel.editor.Editor
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorFromEntity
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.PerformScope
import elnovia.model.Presenter
import elnovia.model.PresenterScope
import elnovia.model.Trigger
import elnovia.model.allTriggers
import elnovia.model.presentation

/** A presenter scope whose callback runs in a change of the database. */
interface IntentPresenterScope : PresenterScope {
  fun intentCallback(pluginScope: PluginScope, block: PerformChangeScope.() -> Unit)
}

/** What an intent callback runs in: the perform scope of the action and the change scope of the database. */
interface PerformChangeScope : PerformScope, ChangeScope

internal class PerformChangeScopeImpl(performScope: PerformScope, changeScope: ChangeScope) :
  PerformChangeScope, PerformScope by performScope, ChangeScope by changeScope

/** A presenter scope of an action run on an editor. */
interface EditorPresenterScope : PresenterScope {
  val editor: Editor
  fun editorCallback(triggerRename: Boolean = false, block: EditorPerformScope.() -> Unit)
}

/** The callback scope of an editor action: its editor, read now, and a way to change it. */
interface EditorCallbackScope : PerformScope {
  val editor: Editor
  fun mutate(f: MutableEditor.() -> Unit)
}

typealias EditorPerformScope = EditorCallbackScope

fun ActionBuilder.intentDynamic(presenter: IntentPresenterScope.() -> Unit): Presenter =
  dynamic { FleetActionsIntentDynamicPresenterScopeClosure1x1(this).presenter() }

fun ActionBuilder.intentCallback(pluginScope: PluginScope, block: PerformChangeScope.() -> Unit): Presenter =
  intentDynamic { intentCallback(pluginScope, block) }

/** An editor action that only reads the editor before it mutates it. */
fun ActionBuilder.readEditorDynamic(presenter: EditorPresenterScope.() -> Unit): Presenter {
  val editorModelKey = required(CommonDataKeys.editorModel)
  val editorEntityKey = optional(FleetDataKeys.editorEntity)
  val typedTextKey = optional(CommonDataKeys.typedText)
  return dynamic {
    // the focused view may still be that of an editor deleted meanwhile (its preview tab taken by the file clicked next)
    if ((editorModelKey.value.editor as? EditorFromEntity)?.editor?.exists() == false) return@dynamic run { hidden = true }
    @Suppress("UNCHECKED_CAST")
    FleetActionsReadEditorDynamicEditorPresenterScopeClosure1x1(
      this, editorModelKey, editorEntityKey as elnovia.model.Requirement<EditorEntity>,
      typedTextKey as elnovia.model.Requirement<String>,
    ).presenter()
  }
}

/** An editor action that writes to the editor: hidden in a read-only editor. */
fun ActionBuilder.writeEditorDynamic(presenter: EditorPresenterScope.() -> Unit): Presenter =
  readEditorDynamic {
    if (!editor.writable) {
      hidden = true
      return@readEditorDynamic
    }
    presenter()
  }

fun ActionBuilder.readEditorCallback(triggerRename: Boolean = false, block: EditorPerformScope.() -> Unit): Presenter =
  readEditorDynamic { editorCallback(triggerRename, block) }

fun ActionBuilder.writeEditorCallback(triggerRename: Boolean = false, block: EditorPerformScope.() -> Unit): Presenter =
  writeEditorDynamic { editorCallback(triggerRename, block) }

/** Marks the action as internal: offered only to developers of the program. */
fun ActionBuilder.internal() {
  tags(INTERNAL_ACTION_TAG)
}

fun Action.internal(): Action = InternalAction(this)

/** A tool only for developers of the program: its default location is there only in internal mode. */
fun <T> DefaultLocationBuilder<T>.internal() {
  required(FleetDataKeys.internalMode)
}

/** The editor entity that the focused editor shows, if any. */
fun getEditorEntity(actionContext: ActionContext): EditorEntity? = actionContext[FleetDataKeys.editorEntity]

@JvmName("getEditorEntityOf")
fun ActionContext.getEditorEntity(): EditorEntity? = getEditorEntity(this)

/** The registered actions and the actions of the context, each with the weight of the place it comes from. */
private fun allActions(actionContext: ActionContext): List<ActionContext.Data<Action>> {
  val fromContext = actionContext.getAllWeighted(CommonDataKeys.contextActions)
  val registered = entities(ActionEntity).map { ActionContext.Data(it.action, -1, 0) }
  return fromContext + registered
}

/**
 * The actions that answer to one of [triggers] (any action when empty) and carry all [tags], with
 * what they show in this context; hidden or unmet actions are left out. Deepest and heaviest first.
 */
fun getWeightedActions(
  actionContext: ActionContext,
  triggers: Set<Trigger>,
  tags: Set<ActionTag>,
): List<ActionContext.Data<Pair<Action, ActionPresentation>>> =
  allActions(actionContext)
    .filter { data -> triggers.isEmpty() || triggers.any { it in allTriggers(data.value) } }
    .filter { data -> data.value.defaultPresentation.tags.containsAll(tags) }
    .mapNotNull { data ->
      // an action ranks where the deepest and heaviest of the data it requires (or takes, when present) stands, never
      // lower than its own place: Go to Next Placeholder, whose snippet weighs over its editor, before the editor's indent.
      // The typed text (put by the window above the focus path) is no place: the focused watch field's typing comes before
      // the speed search of the frames list beside it
      val rank = (listOf<ActionContext.Data<*>>(data) + (data.value.requirements + data.value.optionals - CommonDataKeys.typedText).mapNotNull { actionContext.getWeighted(it) }).max()
      presentation(data.value, actionContext)?.let { ActionContext.Data(data.value to it, rank.focusLayerIndex, rank.weight) }
    }
    .sortedDescending()

fun collectActions(
  actionContext: ActionContext,
  triggers: Set<Trigger> = emptySet(),
  tags: Set<ActionTag> = emptySet(),
): List<Pair<Action, ActionPresentation>> =
  getWeightedActions(actionContext, triggers, tags).map { it.value }

fun collectActions(actionContext: ActionContext, trigger: Trigger): List<Pair<Action, ActionPresentation>> =
  collectActions(actionContext, setOf(trigger))

@JvmName("collectActionsOf")
fun ActionContext.collectActions(trigger: Trigger): List<Pair<Action, ActionPresentation>> =
  collectActions(this, setOf(trigger))

fun ActionContext.collectActions(): List<Pair<Action, ActionPresentation>> = collectActions(this, emptySet())
