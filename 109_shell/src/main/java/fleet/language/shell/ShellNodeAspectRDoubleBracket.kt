/*
 * Function object that returns the RDoubleBracket brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectRDoubleBracket: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RDoubleBracket
    }
}
