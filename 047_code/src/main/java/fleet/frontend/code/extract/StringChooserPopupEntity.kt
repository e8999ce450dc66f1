/*
 * Narrows the generic chooser popup entity to choosing among String values.
 */
package fleet.frontend.code.extract

interface StringChooserPopupEntity : ChooserPopupEntity<String>
