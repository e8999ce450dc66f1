package elnovia.ui.components

import kotlinx.serialization.Serializable

/**
 * Controls what the tabs look like.
 */
@Serializable
enum class TabsStyle {
  /**
   * Being serializable, constant names are stored; renaming one breaks reading saved values.
   */
  Old,

  New,

  NewDynamic,

  NewOverlay,
}
