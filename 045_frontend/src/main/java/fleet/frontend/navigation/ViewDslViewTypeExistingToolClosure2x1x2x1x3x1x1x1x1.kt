/*
 * A function reference that reads the viewType property of any ViewEntity.
 */
package fleet.frontend.navigation

internal val ViewDslViewTypeExistingToolClosure2x1x2x1x3x1x1x1x1 = ViewEntity<*>::viewType
