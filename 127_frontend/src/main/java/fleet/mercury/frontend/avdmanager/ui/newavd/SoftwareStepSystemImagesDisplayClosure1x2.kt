/*
 * A no-argument predicate that always returns true.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

internal object SoftwareStepSystemImagesDisplayClosure1x2 : () -> Boolean by { true }
