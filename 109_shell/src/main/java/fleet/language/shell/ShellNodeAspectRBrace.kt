/*
 * Function object that returns the RBrace brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectRBrace: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RBrace
    }
}
