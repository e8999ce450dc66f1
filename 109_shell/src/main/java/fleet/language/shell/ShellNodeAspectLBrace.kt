/*
 * Function object that returns the LBrace brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectLBrace: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return LBrace
    }
}
