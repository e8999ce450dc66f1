/*
 * Function object that returns the LBracket brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectLBracket: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return LBracket
    }
}
