package elnovia.model

import fleet.util.bifurcan.List

/**
 * A focus data key whose values are computed from the collected focus data map.
 */
abstract class DerivedDataKey<T : Any> : FocusDataKey<T, T> {
  /**
   * Derived keys are never matched by identifier, so an empty one is shared by every subclass.
   */
  override val identifier: String = ""

  override val computed: Boolean get() = true

  // subclasses compute the weighted values from the collected data
  abstract override fun getAllWeighted(
    map: Map<FocusDataKey<*, *>, List<ActionContext.Data<Any>>>,
  ): kotlin.collections.List<ActionContext.Data<T>>

  override fun init(data: ActionContext.Data<T>): ActionContext.Data<T> {
    return data
  }

  /**
   * Later focus data replaces earlier data rather than merging, so the last contributed value
   * wins.
   */
  override fun reduce(
    existingAggregateData: ActionContext.Data<T>,
    newFocusData: ActionContext.Data<T>,
  ): ActionContext.Data<T> =
    newFocusData
}
