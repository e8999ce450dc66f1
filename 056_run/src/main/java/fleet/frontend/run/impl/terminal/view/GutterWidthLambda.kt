package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The gutter takes no width here; it is always zero.
 */
internal object GutterWidthLambda : () -> Dp {
    override fun invoke(): Dp = 0.dp
}

/** The width a terminal's gutter starts with, before its first layout measures it. */
internal val TextGutterWidth: Dp get() = GutterWidthLambda()
