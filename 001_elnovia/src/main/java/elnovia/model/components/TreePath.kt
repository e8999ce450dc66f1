package elnovia.model.components

/**
 * A linked path from leaf to root; a null parentPath marks a root key.
 */
data class TreePath(val key: Any, val parentPath: TreePath?) {
  /** The path of [key] under [parent]; the unused vararg keeps this form apart from the primary one. */
  constructor(key: Any, vararg noClash: Unit, parent: TreePath?) : this(key, parent)
}
