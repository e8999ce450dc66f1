package elnovia.model

import kotlinx.coroutines.CoroutineScope

data class Action(
  val identifier: ActionId,
  val requirements: Set<FocusDataKey<*, *>> = emptySet(),
  val optionals: Set<FocusDataKey<*, *>> = emptySet(),
  val defaultPresentation: ActionPresentation,
  val directShortcutsEnabled: Boolean = true,
  val shortcuts: Set<CommonTrigger> = emptySet(),
  val presenter: InternalPresenter,
) {
  /**
   * An action that is always enabled with [presentation]; running it calls [submit] with the
   * coroutine scope it runs in, or else [perform]. [triggers] are its shortcuts unless [shortcuts]
   * are given.
   */
  constructor(
    id: ActionId,
    requirements: Set<FocusDataKey<*, *>> = emptySet(),
    presentation: ActionPresentation,
    triggers: Set<CommonTrigger> = emptySet(),
    shortcuts: Set<CommonTrigger> = triggers,
    submit: ((CoroutineScope, ActionContext) -> Propagate)? = null,
    perform: ((ActionContext) -> Propagate)? = null,
  ) : this(
    identifier = id,
    requirements = requirements,
    defaultPresentation = presentation,
    shortcuts = shortcuts,
    presenter = InternalPresenter { context ->
      InternalPerform.youDecide(presentation) { scope ->
        submit?.invoke(scope, context) ?: perform?.invoke(context) ?: Propagate.CONTINUE
      }
    },
  )

  /**
   * An action that is always enabled with [presentation]; running it calls [perform] with the coroutine scope it runs
   * in and its action context. [triggers] are its shortcuts. Arguments after [id] go by name ([noClash] is never passed).
   */
  constructor(
    id: ActionId,
    vararg noClash: Unit,
    presentation: ActionPresentation,
    triggers: Set<CommonTrigger> = emptySet(),
    perform: (CoroutineScope, ActionContext) -> Propagate,
  ) : this(id, presentation = presentation, triggers = triggers, submit = perform)

  /**
   * An action with [presentation] that [isEnabled] shows as it returns, or hides when it returns null; running it
   * calls [submit] with the coroutine scope it runs in. [triggers] are its shortcuts.
   */
  constructor(
    id: ActionId,
    presentation: ActionPresentation,
    isEnabled: (ActionContext, ActionPresentation) -> ActionPresentation?,
    triggers: Set<CommonTrigger> = emptySet(),
    submit: (CoroutineScope, ActionContext) -> Propagate,
  ) : this(
    identifier = id,
    defaultPresentation = presentation,
    shortcuts = triggers,
    presenter = InternalPresenter { context ->
      isEnabled(context, presentation)?.let { shown -> InternalPerform.youDecide(shown) { scope -> submit(scope, context) } }
      ?: InternalPerform.Hidden
    },
  )

  /**
   * An action titled [title] that needs the data of [contexts] and runs [perform] with the
   * coroutine scope it runs in and its action context; [triggers] are its shortcuts.
   */
  constructor(
    id: ActionId,
    title: String,
    contexts: Set<FocusDataKey<*, *>> = emptySet(),
    triggers: Set<CommonTrigger> = emptySet(),
    perform: (CoroutineScope, ActionContext) -> Propagate,
  ) : this(id, contexts, ActionPresentation(title), triggers, submit = perform)

  /**
   * An action that needs the data of [context]: [presenter] gives what it shows in an action context, starting from
   * [presentation], and running it calls [invoke] with the coroutine scope it runs in and its action context.
   */
  constructor(
    id: ActionId,
    context: Set<FocusDataKey<*, *>>,
    presentation: ActionPresentation,
    presenter: (ActionContext, ActionPresentation) -> ActionPresentation,
    invoke: (CoroutineScope, ActionContext) -> Propagate,
  ) : this(
    identifier = id,
    requirements = context,
    defaultPresentation = presentation,
    presenter = InternalPresenter { actionContext ->
      InternalPerform.youDecide(presenter(actionContext, presentation)) { scope -> invoke(scope, actionContext) }
    },
  )

  /**
   * An action with [presentation] that needs the data of [environmentRequirements]; running it calls [quickFix] with
   * the coroutine scope it runs in and its action context. [triggers] are its shortcuts.
   */
  constructor(
    actionId: ActionId,
    environmentRequirements: Set<FocusDataKey<*, *>>,
    presentation: ActionPresentation,
    quickFix: CoroutineScope.(ActionContext) -> Propagate,
    triggers: Set<CommonTrigger> = emptySet(),
  ) : this(actionId, environmentRequirements, presentation, triggers, submit = quickFix)

  /** What the action shows in [actionContext]; null when it is hidden there. */
  fun presentation(actionContext: ActionContext): ActionPresentation? = presenter.present(actionContext).presentation

  /**
   * Called with the current context to decide between running, disabling or hiding the action.
   */
  fun interface InternalPresenter {
    fun present(actionContext: ActionContext): InternalPerform
  }

  /**
   * Sealed, so callers handling a present() result cover exactly Enabled, Disabled and Hidden.
   */
  sealed interface InternalPerform {

    val presentation: ActionPresentation?

    companion object {
      fun youDecide(
        presentation: ActionPresentation,
        perform: (CoroutineScope) -> Propagate,
      ): InternalPerform {
        // Enabled is chosen only when the presentation says enabled, so a disabled presentation
        // can never carry a perform callback.
        return if (presentation.enabled) {
          Enabled(presentation, perform)
        } else {
          Disabled(presentation)
        }
      }
    }

    data class Enabled(
      override val presentation: ActionPresentation,
      val perform: (CoroutineScope) -> Propagate,
    ) : InternalPerform

    data class Disabled(
      override val presentation: ActionPresentation
    ) : InternalPerform {
      companion object {
        // Builds a Disabled whose presentation is forced to the disabled state.
        fun Disabled(presentation: ActionPresentation): Disabled =
          InternalPerform.Disabled(presentation.copy(enabled = false))
      }
    }

    /**
     * Hidden has no presentation at all, unlike Disabled, which still carries one.
     */
    data object Hidden : InternalPerform {
      override val presentation: ActionPresentation?
        get() = null
    }
  }
}
