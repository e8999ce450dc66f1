/*
 * Exposes ViewEntity's actionContextBuilder property as a reusable, settable property reference.
 */
package fleet.frontend.navigation

import kotlin.reflect.KMutableProperty1

internal val ViewEntityGeneratedRegistrarRegisterSchemaClosure45: KMutableProperty1<ViewEntity<*>, *> = ViewEntity<*>::actionContextBuilder
