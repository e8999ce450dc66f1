/*
 * Returns the third token of a line split on single spaces, trimmed, or null when the split gives
 * fewer than three tokens.
 */
package fleet.php.common

internal object PhpToolchainFindPhpComposerExecutableVersionClosure2 : (String) -> String? {
    override fun invoke(it: String): String? {
        return it
            .split(" ")
            .getOrNull(2)
            ?.trim()
    }
}
