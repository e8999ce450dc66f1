package elnovia.ui.core

import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.FocusDataKey
import elnovia.model.putWeighted
import fleet.util.bifurcan.List as BifurcanList

/** Focus data as it is collected: the values of each key with their layer and weight. */
internal typealias FocusDataMap = Map<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>

/** The value of [key] folded from the shallowest to the deepest, with the layer and weight of the deepest. */
@Suppress("UNCHECKED_CAST")
internal fun <A> FocusDataMap.getWeighted(key: FocusDataKey<*, A>): ActionContext.Data<A>? {
  if (key.computed) return key.getWeighted(this)
  val values = this[key]?.takeIf { it.size() > 0 } ?: return null
  val k = key as FocusDataKey<Any, A>
  return values.sorted().map { k.init(it) }.reduce { acc, next -> k.reduce(acc, next) }
}

/** Adds [value] under [key] at the given layer and weight. */
internal fun <T> MutableMap<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>.putWeighted(
  key: FocusDataKey<T, *>,
  value: T,
  focusLayerIndex: Int,
  weight: Int,
) {
  @Suppress("UNCHECKED_CAST")
  val data = ActionContext.Data(value, focusLayerIndex, weight) as ActionContext.Data<Any>
  this[key] = (this[key] ?: BifurcanList<ActionContext.Data<Any>>()).addLast(data)
}

/** The action context holding the collected focus data. */
@Suppress("UNCHECKED_CAST")
internal fun ActionContext(map: FocusDataMap): ActionContext =
  map.entries.fold(ActionContext()) { context, (key, values) ->
    values.fold(context) { acc, data -> acc.putWeighted(key as FocusDataKey<Any, *>, data) }
  }

/**
 * The focus targets that next/previous traversal starts from, in the order they were collected
 * (outermost first).
 */
object TraversableFocusTargetsKey : FocusDataKey<FocusNode.Target, List<FocusNode.Target>> {
  override val identifier: String get() = "traversableFocusTargets"

  override fun init(data: ActionContext.Data<FocusNode.Target>): ActionContext.Data<List<FocusNode.Target>> =
    ActionContext.Data(listOf(data.value), data.focusLayerIndex, data.weight)

  override fun reduce(
    existingAggregateData: ActionContext.Data<List<FocusNode.Target>>,
    newFocusData: ActionContext.Data<List<FocusNode.Target>>,
  ): ActionContext.Data<List<FocusNode.Target>> =
    ActionContext.Data(existingAggregateData.value + newFocusData.value, newFocusData.focusLayerIndex, newFocusData.weight)

  override fun toString(): String = "TraversableFocusTargetsKey"
}

/** The key of [TraversableFocusTargetsKey] among the common data keys. */
val CommonDataKeys.traversableFocusTargets: FocusDataKey<FocusNode.Target, List<FocusNode.Target>>
  get() = TraversableFocusTargetsKey
