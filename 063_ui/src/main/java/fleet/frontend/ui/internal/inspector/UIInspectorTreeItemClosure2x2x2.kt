package fleet.frontend.ui.internal.inspector

import fleet.compose.foundation.FocusDataContext
import fleet.util.bifurcan.List as BifurcanList
import elnovia.Bindings
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.ui.core.FocusNode

/**
 * The focus data context that a data node's producer runs in for the inspector: every value put
 * is collected into map under its key, at the node's focus layer, in the order it was put.
 */
internal class UIInspectorTreeItemClosure2x2x2(
  private val map: LinkedHashMap<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any?>>>,
  private val focusNode: FocusNode,
) : FocusDataContext {
  override val bindings: Bindings get() = Bindings.empty

  @Suppress("UNCHECKED_CAST")
  override fun <FocusDataType, AggregateType> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
    map[key]
      ?.map { key.init(it as ActionContext.Data<FocusDataType>) }
      ?.reduceOrNull { existing, new -> key.reduce(existing, new) }
      ?.value

  override fun <FocusDataType, AggregateType> put(key: FocusDataKey<FocusDataType, AggregateType>, value: FocusDataType) {
    val values = map[key] ?: BifurcanList<ActionContext.Data<Any?>>()
    map[key] = values.addLast(ActionContext.Data<Any?>(value, focusNode.layerIndex, values.size().toInt()))
  }
}
