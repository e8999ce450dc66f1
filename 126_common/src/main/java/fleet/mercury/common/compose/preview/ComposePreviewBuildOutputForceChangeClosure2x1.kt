/*
 * Wraps a database change block so that a failure inside it is reported to a fixed logger before
 * the caller sees it.
 */
package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.logging.KLoggers

/**
 * Runs [f], logging and rethrowing any failure.
 */
internal class ComposePreviewBuildOutputForceChangeClosure2x1(private val f: ChangeScope.() -> Unit) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        try {
            f(changeScope)
        } catch (t: Throwable) {
            KLoggers.logger("fleet.mercury.common.compose.preview.changeSafely").error(t, "Failed to perform forced change")
            // Rethrowing keeps the change failing for the caller, since logging alone would
            // swallow the error.
            throw t
        }
    }
}
