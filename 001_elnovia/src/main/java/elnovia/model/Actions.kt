package elnovia.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
value class ActionId(override val id: String) : Trigger {
  override fun toString(): String = id
}

/** Whether an input goes on to the next handler after one has seen it. */
enum class Propagate { CONTINUE, STOP }

/** Something that can start actions: a named command, a shortcut. */
sealed interface Trigger {
  val id: String
  val ident: String get() = id
  val presentableName: String get() = id
}

@Serializable
data class ActionTag(val id: String)

val CARET_OR_SELECTION_CHANGE_ACTION_TAG: ActionTag = ActionTag("caret-or-selection-change")

enum class ActionToggle {
  NONE, ON, OFF;

  companion object {
    fun fromBoolean(toggled: Boolean): ActionToggle = if (toggled) ON else OFF
  }
}

data class ActionPresentation(
  val name: String,
  val nameAliases: List<String> = emptyList(),
  val icon: ThemeKey<String>? = null,
  val tags: List<ActionTag> = emptyList(),
  val shortcutAvailable: Boolean = true,
  val enabled: Boolean = true,
  val enabledInApplicationMenu: Boolean = true,
  val toggle: ActionToggle = ActionToggle.NONE,
  /** Where the action stands in the application menu: the titles of the menus down to it, outermost first. */
  val menuPath: List<String> = emptyList(),
  /** More words that find the action in a search, as [nameAliases] do; a search reads both. */
  val searchTerms: List<String> = emptyList(),
)

/** A value an action needs from the context; optional ones may be absent. */
sealed interface Requirement<T> {
  val key: FocusDataKey<*, *>

  data class Required<T>(override val key: FocusDataKey<*, T>) : Requirement<T>
  data class Optional<T>(override val key: FocusDataKey<*, *>) : Requirement<T>
}

@DslMarker
annotation class ActionsDsl

interface RequirementsBuilder {
  fun addRequirement(requirement: Requirement<*>)

  fun <T> required(key: FocusDataKey<*, T>): Requirement<T> = Requirement.Required(key).also { addRequirement(it) }

  fun <T> optional(key: FocusDataKey<*, T>): Requirement<T?> = Requirement.Optional<T?>(key).also { addRequirement(it) }

  /** `!key` in a builder: the value of this key is required, as [required] makes it. */
  operator fun <T> FocusDataKey<*, T>.not(): Requirement<T> = required(this)
}

interface ShortcutBuilder {
  fun bind(shortcut: CommonTrigger)
  fun disableDirectShortcuts()
}

interface LookupScope {
  val __internalActionContext: ActionContext
  val <T> Requirement<T>.value: T

  /** The value of [requirement]; the unused vararg keeps its JVM name apart from the getter of [value]. */
  fun <T> getValue(requirement: Requirement<T>, vararg noClash: Unit): T = requirement.value

  /** The value of this requirement; the unused vararg keeps its JVM name apart from the getter of [value]. */
  fun <T> Requirement<T>.getValue(vararg noClash: Int): T = value

  /** `requirement()`: the value of this requirement, as [value] reads it. */
  operator fun <T> Requirement<T>.invoke(): T = value
}

interface PerformScope : LookupScope {
  val coroutineScope: CoroutineScope
  val _internalActionContext: ActionContext get() = __internalActionContext
  fun propagate()
}

interface PresenterScope : LookupScope {
  var name: String
  var aliases: List<String>
  var icon: ThemeKey<String>?
  var hidden: Boolean
  var enabledInApplicationMenu: Boolean
  var tags: List<ActionTag>
  var shortcutAvailable: Boolean
  var toggle: ActionToggle
  fun callback(block: PerformScope.() -> Unit)

  /** Sets [name]; the unused vararg keeps its JVM name apart from the setter of [name]. */
  fun setName(name: String, vararg noClash: Unit) {
    this.name = name
  }

  /** Sets [hidden]; the unused vararg keeps its JVM name apart from the setter of [hidden]. */
  fun setHidden(hidden: Boolean, vararg noClash: Unit) {
    this.hidden = hidden
  }

  /** Sets [icon]; the unused vararg keeps its JVM name apart from the setter of [icon]. */
  fun setIcon(icon: ThemeKey<String>?, vararg noClash: Unit) {
    this.icon = icon
  }
}

/** The same flag as [PresenterScope.hidden], under the name that some presenters set. */
var PresenterScope.isHidden: Boolean
  @JvmName("isHiddenFlag") get() = hidden
  @JvmName("setIsHiddenFlag") set(value) {
    hidden = value
  }

/** What an action does, given its presenter scope. */
sealed interface Presenter {
  class Impl(val presenter: PresenterScope.() -> Unit) : Presenter
}

interface ActionRegistrar {
  fun action(id: ActionId, name: String, actionBuilder: ActionBuilder.() -> Presenter)
}

/** Runs actions found in a context. */
interface ActionManager {
  fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?>
  fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?>
}

internal object ElnoviaActionsLogger {
  val log: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger("elnovia.actions")
}
