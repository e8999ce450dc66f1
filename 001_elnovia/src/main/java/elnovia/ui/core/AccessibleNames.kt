package elnovia.ui.core

import androidx.compose.runtime.Composable
import fleet.compose.foundation.MetaData
import fleet.compose.foundation.MetaDataKey
import fleet.util.openmap.MutableBoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.components.triggerToShortcut

/** Marks metadata that belongs to the next accessible element after it rather than to its own place. */
object SquashToNextAccessibleKey : MetaDataKey<Boolean>

fun MutableBoundedOpenMap<MetaData, Any>.setAccessibleName(name: String) {
  this[AccessibleKey.Name] = name
}

/** The name read out for an element with a tooltip: its text and its shortcut, when either is given. */
@Composable
fun ElnoviaContext.accessibleNameFrom(text: String?, trigger: Trigger?): String =
  listOfNotNull(text?.takeIf { it.isNotBlank() }, trigger?.let { triggerToShortcut(it) })
    .joinToString(", ")

/** Metadata that is merged into the next accessible element emitted after it. */
@Composable
fun ElnoviaContext.metaDataSquashToNextAccessible(metaBuilder: MutableBoundedOpenMap<MetaData, Any>.() -> Unit) {
  metaData {
    metaBuilder()
    this[SquashToNextAccessibleKey] = true
  }
}
