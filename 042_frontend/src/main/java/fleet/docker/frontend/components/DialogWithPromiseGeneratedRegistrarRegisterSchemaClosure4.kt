package fleet.docker.frontend.components

import kotlin.reflect.KMutableProperty1

/**
 * The defaultAction property of a dialog with a promise, linked to the inherited dialog attribute.
 */
internal val DialogWithPromiseGeneratedRegistrarRegisterSchemaClosure4: KMutableProperty1<DialogWithPromise<*>, *> = DialogWithPromise<*>::defaultAction
