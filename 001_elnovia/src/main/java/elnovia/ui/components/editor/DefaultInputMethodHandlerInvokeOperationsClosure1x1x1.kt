/*
 * A stateless function object that takes a mutable property map of text input operations and
 * returns without doing anything.
 */
package elnovia.ui.components.editor

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.extensions.PropertyImplementation

internal object DefaultInputMethodHandlerInvokeOperationsClosure1x1x1 : (MutableBoundedOpenPropertyMap<TextInputOperations, PropertyImplementation<Any>>) -> Unit {
    /**
     * The holder is neither read nor changed, so any entries it already has stay as they were.
     */
    override fun invoke(holder: MutableBoundedOpenPropertyMap<TextInputOperations, PropertyImplementation<Any>>) {}

}
