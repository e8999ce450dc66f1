package elnovia.ui

import elnovia.ui.core.ComposableMeasurable
import elnovia.ui.core.LayoutBuilder

/** The same builder measuring through [composableMeasurable] instead. */
internal fun LayoutBuilder.withComposableMeasurable(composableMeasurable: ComposableMeasurable): LayoutBuilder =
  LayoutBuilder(emissionStack, composableMeasurable, id, elnoviaContext, composer)
