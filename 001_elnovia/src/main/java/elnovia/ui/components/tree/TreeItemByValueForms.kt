package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

/*
 * A tree node under the argument names the devkit's classpath tree gives it. The unused vararg keeps plain positional
 * calls on the constructor of [TreeItem].
 */

/**
 * The node of [value] keyed by [id]; it can be opened when [hasChildren], speed search matches its [name], and
 * [builder] draws its row.
 */
fun <T> TreeItem(
  vararg noClash: Unit,
  id: Any,
  value: T,
  hasChildren: Boolean,
  name: String? = null,
  builder: @Composable ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(key = id, item = value, expandable = hasChildren, textToMatch = name, content = builder)
