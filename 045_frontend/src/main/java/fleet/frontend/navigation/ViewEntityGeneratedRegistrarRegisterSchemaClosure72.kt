/*
 * Exposes ViewEntity's renderer property as a reusable, settable property reference.
 */
package fleet.frontend.navigation

import kotlin.reflect.KMutableProperty1

internal val ViewEntityGeneratedRegistrarRegisterSchemaClosure72: KMutableProperty1<ViewEntity<*>, *> = ViewEntity<*>::renderer
