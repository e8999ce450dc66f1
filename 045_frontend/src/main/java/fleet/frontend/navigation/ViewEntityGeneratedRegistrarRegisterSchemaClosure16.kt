/*
 * Exposes ViewEntity's persistentStateGetter property as a reusable, settable property reference.
 */
package fleet.frontend.navigation

import kotlin.reflect.KMutableProperty1

internal val ViewEntityGeneratedRegistrarRegisterSchemaClosure16: KMutableProperty1<ViewEntity<*>, *> = ViewEntity<*>::persistentStateGetter
