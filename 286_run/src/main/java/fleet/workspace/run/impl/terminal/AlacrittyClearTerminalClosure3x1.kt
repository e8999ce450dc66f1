/*
 * Bridges a parent entity's output to an Alacritty output entity by running a filtered query
 * subscription inside a caller-supplied coroutine scope.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.queryAsFlow
import fleet.workspace.run.api.AlacrittyOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

// 在 scope 中启动协程: 查询 parent 的 flow, 只把大于0的值交给 alacritty 的 collector
internal class AlacrittyClearTerminalClosure3x1(
    private val parent: EntityWithOutput,
    private val alacritty: AlacrittyOutputEntity
) : suspend (CoroutineScope) -> Unit {

    /**
     * Returns as soon as the coroutine is launched, and collection keeps running until the flow
     * ends or the scope is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch {
            queryAsFlow(AlacrittyClearTerminalClosure3x1x1x1(parent))
                .filter { it > 0L }
                .collect(AlacrittyClearTerminalClosure3x1x1x3(alacritty))
        }
    }
}
