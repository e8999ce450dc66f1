/*
 * Function object that returns the LDoubleBracket brace aspect each time it is called.
 */
package fleet.language.shell

import fleet.frontend.lang.BraceNodeAspect

internal object ShellNodeAspectLDoubleBracket: () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return LDoubleBracket
    }
}
