package elnovia.ui.core

/**
 * Chooses whether a metadata node becomes its own accessible element.
 */
enum class AccessibleMetaStrategy {
  Direct, // element will not be squashed
  SquashToNext // will be squashed to next node in the tree
}
