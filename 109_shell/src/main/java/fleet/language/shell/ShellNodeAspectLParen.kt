/*
 * Function object that returns the LParen brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectLParen: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return LParen
    }
}
