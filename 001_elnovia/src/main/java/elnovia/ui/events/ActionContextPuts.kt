package elnovia.ui.events

import elnovia.model.ActionContext
import elnovia.model.FocusDataKey

/**
 * Puts [value] at the layer and weight of the deepest value of [sameLayerAs], so that it counts as
 * data of that layer; without such a value it is put as a plain put does.
 */
internal fun <T> ActionContext.put(key: FocusDataKey<T, *>, value: T, sameLayerAs: FocusDataKey<*, *>): ActionContext {
  val position = getWeighted(sameLayerAs) ?: return put(key, value)
  return putWeighted(key, ActionContext.Data(value, position.focusLayerIndex, position.weight))
}
