package fleet.frontend.run.api.view

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.impl.debugAvailability
import fleet.frontend.run.api.singleSharedProjectRoot

/**
 * A run gutter entry bound to one run configuration, either a group of actions or a single action.
 */
sealed interface RunGutterElement {
  val runConfigEntity: RunConfigEntity
  val nameProvider: (Boolean) -> String
  val enabled: Boolean

  /**
   * This becomes false once the run configuration entity is deleted from the database, so holders
   * should check it before using the entity.
   */
  val valid: Boolean
    get() {
      return exists(runConfigEntity)
    }

  fun isDebuggable(): Boolean {
    val projectRoots = runConfigEntity.singleSharedProjectRoot()
    // Only Available counts as debuggable. Any other availability value yields false.
    return debugAvailability(runConfigEntity.type, projectRoots) == DebugAvailability.Available
  }

  data class Group(
    override val runConfigEntity: RunConfigEntity,
    val actions: List<Action>,
    override val nameProvider: (Boolean) -> String = { debugEnabled: Boolean ->
      runConfigEntity.singlePresentation(debugEnabled)
    },
    override val enabled: Boolean = true,
    val reduceWhenPossible: Boolean = true,
  ) : RunGutterElement {
    /**
     * The group of [actions] for [entity]; with [popup] false it is not opened as a menu of its own when it holds a
     * single action, that action is offered in its place.
     */
    constructor(entity: RunConfigEntity, actions: List<Action>, popup: Boolean = true) :
      this(runConfigEntity = entity, actions = actions, reduceWhenPossible = !popup)
  }

  data class Action(
    override val runConfigEntity: RunConfigEntity,
    override val nameProvider: (Boolean) -> String = { debugEnabled: Boolean ->
      runConfigEntity.singlePresentation(debugEnabled)
    },
    val beforeRunConfigNode: suspend (RunConfigEntity) -> Boolean = { true },
    override val enabled: Boolean = true,
  ) : RunGutterElement {
    /**
     * The action for [entity] named [label] whether it runs or debugs; choosing it calls [run] first, and the
     * configuration runs only when [run] returns true.
     */
    constructor(entity: RunConfigEntity, label: () -> String, run: suspend (RunConfigEntity) -> Boolean, enabled: Boolean = true) :
      this(runConfigEntity = entity, nameProvider = { _: Boolean -> label() }, beforeRunConfigNode = run, enabled = enabled)
  }
}
