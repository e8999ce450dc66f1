/*
 * Function object that returns the RParen brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectRParen: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RParen
    }
}
