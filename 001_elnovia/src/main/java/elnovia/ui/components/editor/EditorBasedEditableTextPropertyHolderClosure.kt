/*
 * Function object that receives a bounded property map keyed by the editable-text accessibility
 * capability, with property implementations as values. It leaves the map as it found it, and one
 * shared object instance serves every caller.
 */
package elnovia.ui.components.editor

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.extensions.AccessibilityNodeCapabilities
import elnovia.windowManagement.extensions.PropertyImplementation

internal object EditorBasedEditableTextPropertyHolderClosure : (
    MutableBoundedOpenPropertyMap<AccessibilityNodeCapabilities.EditableText, PropertyImplementation<Any>>,
) -> Unit {
    override fun invoke(properties: MutableBoundedOpenPropertyMap<AccessibilityNodeCapabilities.EditableText, PropertyImplementation<Any>>) {
        // No editable-text properties are registered
    }
}
