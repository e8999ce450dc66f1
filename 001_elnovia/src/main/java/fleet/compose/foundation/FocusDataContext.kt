package fleet.compose.foundation

import elnovia.ReadScope
import elnovia.model.FocusDataKey

/**
 * Extended [ReadScope] providing information for [FocusDataModifier].
 */
interface FocusDataContext : ReadScope {

  /**
   * Get the [AggregateType] value of [key].
   */
  operator fun <FocusDataType, AggregateType> get(
    key: FocusDataKey<FocusDataType, AggregateType>,
  ): AggregateType?

  /**
   * Set the value of [key].
   */
  fun <FocusDataType, AggregateType> put(
    key: FocusDataKey<FocusDataType, AggregateType>,
    value: FocusDataType,
  )
}
