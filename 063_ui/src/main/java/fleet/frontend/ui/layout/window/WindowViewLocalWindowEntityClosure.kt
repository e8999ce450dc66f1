/*
 * Every call throws IllegalStateException through error, so it never returns a WindowEntity.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity

internal object WindowViewLocalWindowEntityClosure : () -> WindowEntity {
    override fun invoke(): WindowEntity = error("LocalWindowEntity is not provided")
}
