/*
 * Builds Action values from a builder DSL. buildAction runs the caller's block against an
 * ActionBuilder that gathers requirement keys, tags, aliases, shortcuts and the default name and
 * icon, and gets back a Presenter. The resulting Action's presenter takes an ActionContext, reruns
 * that Presenter on a fresh PresenterScope and maps the outcome to Hidden, Disabled or Enabled. An
 * Enabled result carries a perform function that snapshots requirement values, runs the registered
 * callback and reports whether the event propagates. buildActions collects several actions in call
 * order.
 */
package elnovia.model

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.Nls

fun buildAction(
  id: ActionId,
  @Nls(capitalization = Nls.Capitalization.Title)
  name: String,
  actionBuilder: ActionBuilder.() -> Presenter,
): Action {
  // Hash sets drop repeated keys and shortcuts, while tags and aliases below keep order and
  // duplicates; a key added once as Optional and once as Required lands in both sets.
  val reqs = hashSetOf<FocusDataKey<*, *>>()
  val ops = hashSetOf<FocusDataKey<*, *>>()
  val tags = ArrayList<ActionTag>()
  val aliases = ArrayList<String>()
  val shortcuts = hashSetOf<CommonTrigger>()
  // Captured by every ShortcutBuilder made below, so one disableDirectShortcuts call keeps it
  // false for the whole action.
  var directShorcutsEnabled = true
  val builder = object : ActionBuilder {
    override fun shortcut(shortcut: CommonTrigger) {
      shortcuts += shortcut
    }

    // Each call makes a new ShortcutBuilder, but all of them write into the same shortcuts set.
    override fun shortcutBuilder(shorcutBuilder: ShortcutBuilder.() -> Unit) {
      object : ShortcutBuilder {
        override fun bind(shortcut: CommonTrigger) {
          shortcuts += shortcut
        }

        override fun disableDirectShortcuts() {
          directShorcutsEnabled = false
        }
      }.shorcutBuilder()
    }

    override fun addRequirement(requirement: Requirement<*>) {
      val kind = requirement
      when (kind) {
        is Requirement.Optional -> ops += kind.key
        is Requirement.Required -> reqs += kind.key
      }
    }

    override fun tags(vararg actionTags: ActionTag) {
      tags += actionTags
    }

    override fun nameAliases(vararg actionAliases: String) {
      aliases += actionAliases
    }

    override var defaultIcon: ThemeKey<String>? = null

    // The static form is a presenter that only registers the given callback, so every evaluation
    // yields Enabled unless hidden.
    override fun callback(callback: PerformScope.() -> Unit) =
      Presenter.Impl { callback(callback) }

    override fun dynamic(presenter: PresenterScope.() -> Unit) =
      Presenter.Impl { presenter() }

    // Starts as the parameter; the builder block may reassign it before defaultPresentation reads
    // it.
    override var name: String = name
  }
  // Runs the block before the presentation is built so name and defaultIcon assignments take
  // effect; a Presenter other than Presenter.Impl throws ClassCastException here.
  val presenter = builder.actionBuilder() as Presenter.Impl
  val defaultPresentation = ActionPresentation(
    name = builder.name,
    nameAliases = aliases,
    icon = builder.defaultIcon,
    tags = tags
  )
  return Action(
    identifier = id,
    requirements = reqs,
    optionals = ops,
    defaultPresentation = defaultPresentation,
    directShortcutsEnabled = directShorcutsEnabled,
    shortcuts = shortcuts,
    presenter = {
      val presenterScope = object : PresenterScope {
        // Every evaluation gets a fresh scope seeded from the default presentation, so edits made
        // by one evaluation never carry over to the next.
        override var name: String = defaultPresentation.name
        override var aliases: List<String> = defaultPresentation.nameAliases
        override var icon: ThemeKey<String>? = defaultPresentation.icon
        override var hidden: Boolean = false
        override var enabledInApplicationMenu: Boolean = defaultPresentation.enabledInApplicationMenu
        override var tags: List<ActionTag> = defaultPresentation.tags
        override var shortcutAvailable: Boolean = defaultPresentation.shortcutAvailable

        override var toggle: ActionToggle = ActionToggle.NONE

        // it is the ActionContext handed to this evaluation.
        override val __internalActionContext: ActionContext get() = it

        // A Required key with no value throws NullPointerException; an Optional one yields null.
        override val <T> Requirement<T>.value: T
          get() = when (this) {
            is Requirement.Required -> it.get(this.key)!!
            is Requirement.Optional -> it.get(this.key) as T
          }

        // Stays null unless the presenter calls callback; a later call replaces an earlier one.
        var callback: (PerformScope.() -> Unit)? = null

        override fun callback(block: PerformScope.() -> Unit) {
          callback = block
        }
      }
      presenter.presenter(presenterScope)
      val callback = presenterScope.callback
      when {
        // Checked first, so a hidden action is Hidden even when a callback was registered.
        presenterScope.hidden -> Action.InternalPerform.Hidden
        else -> {
          val presentation = ActionPresentation(
            name = presenterScope.name,
            nameAliases = presenterScope.aliases,
            icon = presenterScope.icon,
            tags = presenterScope.tags,
            shortcutAvailable = presenterScope.shortcutAvailable,
            enabled = callback != null,
            enabledInApplicationMenu = presenterScope.enabledInApplicationMenu,
            toggle = presenterScope.toggle
          )
          when {
            // No callback means Disabled, with enabled false in its presentation.
            callback == null -> Action.InternalPerform.Disabled(presentation)
            else -> Action.InternalPerform.Enabled(presentation) { scope ->
              var propagate = Propagate.STOP
              // the requirements' values as the action is performed: a coroutine that the callback launches reads
              // these, not what a later state of the database gives (the snippet that the key press moved through)
              val values = (reqs + ops).associateWith { key -> it[key] }
              val performScope =
                object : PerformScope {
                  // the coroutine scope the enabled action is performed in
                  override val coroutineScope: CoroutineScope get() = scope

                  override val __internalActionContext: ActionContext get() = it

                  override fun propagate() {
                    propagate = Propagate.CONTINUE
                  }

                  // Reads the snapshot, so a Required key that had no value at perform time throws
                  // NullPointerException.
                  override val <T> Requirement<T>.value: T
                    get() = when (this) {
                      is Requirement.Required -> values[this.key]!! as T
                      is Requirement.Optional -> values[this.key] as T
                    }
                }
              // Runs synchronously; the default is STOP and becomes CONTINUE only if propagate()
              // is called before the callback returns.
              callback(performScope)
              propagate
            }
          }
        }
      }
    },
  )
}

/** [buildAction] for callers that name the id `actionId` and the name `text`; the vararg is unused. */
@JvmName("buildActionWithText")
fun buildAction(actionId: ActionId, text: String, vararg noClash: Unit, actionBuilder: ActionBuilder.() -> Presenter): Action =
  buildAction(actionId, text, actionBuilder)

/** [buildAction] for callers that name the id `id`, the name `title` and the builder `handler`; the vararg is unused. */
@JvmName("buildActionWithTitle")
fun buildAction(vararg noClash: Unit, id: ActionId, title: String, handler: ActionBuilder.() -> Presenter): Action =
  buildAction(id, title, handler)

fun buildActions(
  body: ActionRegistrar.() -> Unit,
): List<Action> =
  buildList {
    object : ActionRegistrar {
      override fun action(
        id: ActionId,
        @Nls(capitalization = Nls.Capitalization.Title)
        name: String,
        actionBuilder: ActionBuilder.() -> Presenter,
      ) {
        // Appended in call order; actions with equal ids are both kept.
        this@buildList += buildAction(id, name, actionBuilder)
      }
    }.body()
  }

private fun test() {
  val SomeKey = LastAppearedDataKey<Int>("someKey")

  buildActions {

    action(ActionId("id"), "Name") {
      val someInt = required(SomeKey)
      callback {
        println("someInt: ${someInt.value}")
      }
    }

    action(ActionId("id"), "Name") {
      val someInt = required(SomeKey)

      dynamic {
        // String plus Int concatenates, so with value 6 the name "Name" becomes "Name6".
        name += someInt.value

        if (someInt.value == 6) {
          this@action.callback { propagate() }
        }

        hidden = false
      }
    }
  }
}
