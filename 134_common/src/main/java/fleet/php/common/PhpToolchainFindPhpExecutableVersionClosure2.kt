/*
 * Returns the second token of a line split on single spaces, trimmed, or null when the split gives
 * fewer than two tokens.
 */
package fleet.php.common

internal object PhpToolchainFindPhpExecutableVersionClosure2 : (String) -> String? {
    override fun invoke(it: String): String? {
        return it
            .split(" ")
            .getOrNull(1)
            ?.trim()
    }
}
