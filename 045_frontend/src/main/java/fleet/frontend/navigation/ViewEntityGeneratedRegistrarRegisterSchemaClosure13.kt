/*
 * Exposes ViewEntity's stateGetter property as a reusable, settable property reference.
 */
package fleet.frontend.navigation

import kotlin.reflect.KMutableProperty1

internal val ViewEntityGeneratedRegistrarRegisterSchemaClosure13: KMutableProperty1<ViewEntity<*>, *> = ViewEntity<*>::stateGetter
