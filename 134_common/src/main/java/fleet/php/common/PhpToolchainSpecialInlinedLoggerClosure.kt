package fleet.php.common

/**
 * Stands where a logging callback is expected but does no work.
 */
object PhpToolchainSpecialInlinedLoggerClosure : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {}
}
