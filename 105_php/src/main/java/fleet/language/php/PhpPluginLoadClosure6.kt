/*
 * Registers a handler object for each of the PHP run and PHP test task types with the run-task
 * registrar passed in.
 */
package fleet.language.php

import fleet.frontend.run.api.RunTaskRegistrar
import fleet.php.protocol.PhpRunTask
import fleet.php.protocol.PhpTestTask

internal object PhpPluginLoadClosure6 : (RunTaskRegistrar) -> Unit {
    override fun invoke(runTasks: RunTaskRegistrar) {
        runTasks.task(PhpRunTask.TYPE, PhpPluginLoadClosure6x1)
        runTasks.task(PhpTestTask.TYPE, PhpPluginLoadClosure6x2)
    }
}
