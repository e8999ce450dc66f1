/*
 * Function object that returns the RBracket brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectRBracket: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RBracket
    }
}
